/*
 * Plots a series of floats as a line with a fading fill under it. onDraw maps the data's min..max
 * onto a padded plot area, draws four grid lines, then a line path and a closed fill path built
 * from the same points, and marks the last point with a dot. A ten-point sample curve is drawn
 * until setData supplies at least two points.
 */
package com.cyvono.tradeapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineChartView extends View {
    /**
     * setData replaces this list and never edits it in place; it always holds at least two points.
     */
    private List<Float> data = new ArrayList<>();
    private final Paint linePaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChartView(Context ctx) { super(ctx); init(); }
    public LineChartView(Context ctx, AttributeSet a) { super(ctx, a); init(); }

    private void init() {
        linePaint.setColor(Color.parseColor("#1A6BFF"));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2.5f);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);

        gridPaint.setColor(Color.parseColor("#E2E8F0"));
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);

        labelPaint.setColor(Color.parseColor("#94A3B8"));
        labelPaint.setTextSize(22f);
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        dotPaint.setColor(Color.parseColor("#1A6BFF"));
        dotPaint.setStyle(Paint.Style.FILL);

        // Default sample curve shown until real data arrives
        float[] def = {10000,10080,10050,10200,10180,10350,10300,10500,10480,10650};
        for (float v : def) data.add(v);
    }

    public void setData(List<Float> points) {
        // A null list or one with fewer than two points is ignored and the old data stays. Copying
        // the list means later changes to the caller's list do not affect the chart.
        if (points != null && points.size() > 1) data = new ArrayList<>(points);
        invalidate();
    }

    @Override protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        // Two points are needed because stepX divides by size − 1.
        if (w == 0 || h == 0 || data.size() < 2) return;

        float padL = 8f, padR = 8f, padT = 10f, padB = 10f;
        float cW = w - padL - padR;
        float cH = h - padT - padB;

        float min = Collections.min(data), max = Collections.max(data);
        float range = max - min;
        // Flooring the range at 1 avoids dividing by zero for a flat series; all-equal values then
        // map to the bottom edge, padT + cH.
        if (range < 1f) range = 1f;

        // Grid
        for (int i = 0; i <= 3; i++) {
            // Four lines at 0, ⅓, ⅔ and the full plot height.
            float y = padT + cH * i / 3f;
            canvas.drawLine(padL, y, w - padR, y, gridPaint);
        }

        float stepX = cW / (data.size() - 1);
        Path line = new Path(), fill = new Path();

        for (int i = 0; i < data.size(); i++) {
            float x = padL + i * stepX;
            // Y is inverted so max is at the top. With the sample data (min 10000, max 10650),
            // 10325 maps to 0.5 of cH, the middle.
            float y = padT + (1f - (data.get(i) - min) / range) * cH;
            // The fill path starts at the baseline under the first point and then follows the
            // line. The lineTo after the loop drops it to the baseline under the last point, and
            // close() runs back along the bottom.
            if (i == 0) { line.moveTo(x, y); fill.moveTo(x, h - padB); fill.lineTo(x, y); }
            else { line.lineTo(x, y); fill.lineTo(x, y); }
        }
        fill.lineTo(padL + (data.size()-1)*stepX, h - padB);
        fill.close();

        // Soft gradient fill
        LinearGradient grad = new LinearGradient(0, padT, 0, h - padB,
            Color.parseColor("#331A6BFF"), Color.TRANSPARENT, Shader.TileMode.CLAMP);
        fillPaint.setShader(grad);
        canvas.drawPath(fill, fillPaint);
        canvas.drawPath(line, linePaint);

        // Last price dot only
        float lx = padL + (data.size()-1)*stepX;
        // Uses the same y mapping as the loop so the dot lands on the line's last vertex.
        float ly = padT + (1f - (data.get(data.size()-1) - min) / range) * cH;
        canvas.drawCircle(lx, ly, 5f, dotPaint);
    }
}
