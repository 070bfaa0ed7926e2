/*
 * Draws a ring chart of parallel values, colors and labels, with text in the middle and a legend
 * row under it. setData swaps in new arrays and requests a redraw. onDraw keeps a 28 px strip at
 * the bottom for the legend and fits the ring into the space above it. Each value gets an arc
 * sized by its share of the sum, drawn clockwise from the top. The arc and the legend dot for
 * index i share colors[i], falling back to colors[0] when the colors array is shorter.
 */
package com.cyvono.tradeapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

public class DonutChartView extends View {

    /**
     * Two equal slices are drawn until setData is first called.
     */
    private float[]  values = {50f, 50f};
    private int[]    colors = {0xFF1A6BFF, 0xFFE2E8F0};
    private String[] labels = {"A", "B"};
    private String   centerTxt = "";

    private final Paint arcPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DonutChartView(Context ctx) { super(ctx); init(); }
    public DonutChartView(Context ctx, AttributeSet a) { super(ctx, a); init(); }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * The arrays are stored, not copied, so onDraw's zero-sum fallback writes into the caller's
     * values array; a null values array makes onDraw throw.
     */
    public void setData(float[] v, int[] c, String[] l, String center) {
        values = v; colors = c; labels = l; centerTxt = center;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        if (w == 0 || h == 0) return;

        float legendH = 28f;
        float chartH  = h - legendH;
        float cx = w / 2f, cy = chartH / 2f;
        // Worked example: w=400, h=328 gives chartH=300, centre (200,150), radius 140 and a 53.2
        // px stroke.
        float radius = Math.min(cx, cy) - 10f;
        float stroke = radius * 0.38f;
        arcPaint.setStrokeWidth(stroke);

        float total = 0f; for (float v : values) total += v;
        // When the values sum to zero, each slice becomes 1 so the ring is split evenly; an empty
        // array still draws no arcs.
        if (total == 0) { for (int i=0;i<values.length;i++) values[i]=1f; total = values.length; }

        float startAngle = -90f;
        // Insetting the oval by half the stroke keeps the stroke's outer edge on the radius, e.g.
        // 140 − 26.6 = 113.4.
        RectF oval = new RectF(
            cx - radius + stroke/2, cy - radius + stroke/2,
            cx + radius - stroke/2, cy + radius - stroke/2
        );
        for (int i = 0; i < values.length; i++) {
            // Values {30, 70} give sweeps of 108° and 252°, the first starting at −90° (twelve
            // o'clock).
            float sweep = (values[i] / total) * 360f;
            arcPaint.setColor(colors[i < colors.length ? i : 0]);
            // Drawing each arc 2 degrees short of its sweep leaves a visible gap between slices; a
            // slice under 2 degrees draws nothing rather than backwards over the one before.
            canvas.drawArc(oval, startAngle, Math.max(0f, sweep - 2f), false, arcPaint);
            startAngle += sweep;
        }

        // Center text
        textPaint.setTextSize(radius * 0.30f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.parseColor("#0F172A"));
        // The text is centre-aligned (see init), and the baseline is lowered by 0.12 × radius so
        // text of size 0.30 × radius sits near the middle.
        canvas.drawText(centerTxt, cx, cy + radius * 0.12f, textPaint);

        // Legend
        if (labels.length > 0) {
            float ly = chartH + legendH / 2f + 8f;
            // Legend slots split the width into labels.length + 1 gaps: 3 labels on 400 px sit at
            // x = 100, 200 and 300.
            float step = (float) w / (labels.length + 1);
            textPaint.setTextSize(22f);
            textPaint.setTypeface(Typeface.DEFAULT);
            for (int i = 0; i < labels.length; i++) {
                float lx = step * (i + 1);
                dotPaint.setColor(colors[i < colors.length ? i : 0]);
                // The dot sits 18 px left of the slot and the centred label 4 px right, so each
                // pair straddles its slot point.
                canvas.drawCircle(lx - 18f, ly, 5f, dotPaint);
                textPaint.setColor(Color.parseColor("#64748B"));
                canvas.drawText(labels[i], lx + 4f, ly + 4f, textPaint);
            }
        }
    }
}
