/*
 * Draws a fixed, seeded series of 40 candlesticks over a grid and reveals them left to right as a
 * caller advances a progress value from 0 to 1. The candle list and paints are built once at
 * construction. Each setRevealProgress call stores the value and requests a redraw. onDraw then
 * scales every candle's prices into the view height, paints only the first fraction of candles,
 * and adds a vertical edge line while the reveal is under way.
 */
package com.cyvono.tradeapp;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * SplashChartView — draws a candlestick trading chart on Canvas.
 */
public class SplashChartView extends View {

    /**
     * Filled once by generateCandles and only read afterwards; onDraw uses its size to set the
     * width of each candle slot.
     */
    private final List<Candle> candles = new ArrayList<>();
    private final Paint paintBull  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBear  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintWick  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGrid  = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintGlow  = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * onDraw indexes the list up to its size times this value, so it must stay within 0 to 1.
     */
    private float revealProgress = 0f;

    public SplashChartView(Context ctx) { super(ctx); init(); }
    public SplashChartView(Context ctx, AttributeSet a) { super(ctx, a); init(); }

    private void init() {
        paintBull.setColor(Color.parseColor("#00E676"));
        paintBull.setStyle(Paint.Style.FILL);

        paintBear.setColor(Color.parseColor("#FF5252"));
        paintBear.setStyle(Paint.Style.FILL);

        paintWick.setStyle(Paint.Style.STROKE);
        paintWick.setStrokeWidth(1.5f);

        paintGrid.setColor(Color.parseColor("#0D0D0D"));
        paintGrid.setStyle(Paint.Style.STROKE);
        paintGrid.setStrokeWidth(1f);

        paintGlow.setColor(Color.parseColor("#1A3326"));
        paintGlow.setStyle(Paint.Style.FILL);

        generateCandles();
    }

    private void generateCandles() {
        // A fixed seed yields the same series on every run, so the chart looks identical at each
        // launch.
        Random rnd = new Random(42);
        float price = 2300f;
        for (int i = 0; i < 40; i++) {
            // The offset below one half biases moves upward, so the series drifts up on average;
            // each candle opens at the previous close, e.g. open 2300 with move 5 closes at 2305
            // and the next candle opens there.
            float move   = (rnd.nextFloat() - 0.46f) * 18f;
            float open   = price;
            float close  = price + move;
            // High and low extend up to 8 beyond the body, so the wick always covers the body.
            float high   = Math.max(open, close) + rnd.nextFloat() * 8f;
            float low    = Math.min(open, close) - rnd.nextFloat() * 8f;
            candles.add(new Candle(open, close, high, low));
            price = close;
        }
    }

    /**
     * Called on each animation frame; invalidate schedules onDraw to repaint with the new value.
     */
    public void setRevealProgress(float p) {
        revealProgress = p;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        // Skips drawing before layout gives a size, which also keeps the scaling below free of a
        // zero height.
        if (w == 0 || h == 0 || candles.isEmpty()) return;

        // Draw grid
        int gridLines = 6;
        for (int i = 0; i <= gridLines; i++) {
            float y = (float)(h * i) / gridLines;
            canvas.drawLine(0, y, w, y, paintGrid);
        }
        for (int i = 0; i <= 8; i++) {
            float x = w * i / 8f;
            canvas.drawLine(x, 0, x, h, paintGrid);
        }

        // Price range
        float minP = Float.MAX_VALUE, maxP = Float.MIN_VALUE;
        // The range spans all candles, not only the visible ones, so candles already drawn keep
        // their positions as more are revealed.
        for (Candle c : candles) {
            minP = Math.min(minP, c.low);
            maxP = Math.max(maxP, c.high);
        }
        float range = maxP - minP;
        if (range == 0) range = 1;

        // At least one candle shows even at 0; with 40 candles, 0.5 shows 20, 0.99 shows 39 and 1
        // shows all 40.
        int visibleCount = Math.max(1, (int)(candles.size() * revealProgress));
        // Each candle gets an equal slot: at width 800 a slot is 20, the body is 12 wide starting
        // 4 in, and 4 is left on the right.
        float candleW    = (float)w / candles.size();
        float bodyW      = candleW * 0.6f;
        float gap        = candleW * 0.2f;

        for (int i = 0; i < visibleCount; i++) {
            Candle c = candles.get(i);
            float x      = i * candleW;
            // Maps price into the middle 80% of the height: at height 1000 the lowest low lands at
            // y 900 and the highest high at y 100.
            float yOpen  = h - ((c.open  - minP) / range) * h * 0.8f - h * 0.1f;
            float yClose = h - ((c.close - minP) / range) * h * 0.8f - h * 0.1f;
            float yHigh  = h - ((c.high  - minP) / range) * h * 0.8f - h * 0.1f;
            float yLow   = h - ((c.low   - minP) / range) * h * 0.8f - h * 0.1f;

            Paint bodyPaint = c.bullish ? paintBull : paintBear;

            // Glow under bullish candles
            if (c.bullish) {
                paintGlow.setAlpha(60);
                // The glow fills from the body top down to the bottom of the view.
                canvas.drawRect(x + gap, Math.min(yOpen, yClose),
                        x + gap + bodyW, h, paintGlow);
            }

            // Wick
            paintWick.setColor(c.bullish ? Color.parseColor("#00E676") : Color.parseColor("#FF5252"));
            paintWick.setAlpha(180);
            float cx = x + gap + bodyW / 2f;
            canvas.drawLine(cx, yHigh, cx, yLow, paintWick);

            // Body
            float top = Math.min(yOpen, yClose);
            float bot = Math.max(yOpen, yClose);
            // Equal open and close would give a zero-height body; the 2 pixel floor keeps it
            // visible.
            if (bot - top < 2f) bot = top + 2f;
            canvas.drawRect(x + gap, top, x + gap + bodyW, bot, bodyPaint);
        }

        // Draw leading edge glow line
        if (revealProgress > 0 && revealProgress < 1) {
            // The edge sits at the right of the last visible slot and brightens as progress grows,
            // e.g. alpha 100 at 0.5; it is not drawn at exactly 0 or 1.
            float edgeX = visibleCount * candleW;
            Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            edgePaint.setColor(Color.parseColor("#00E676"));
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeWidth(2f);
            edgePaint.setAlpha((int)(revealProgress * 200));
            canvas.drawLine(edgeX, 0, edgeX, h, edgePaint);
        }
    }

    private static class Candle {
        float open, close, high, low;
        boolean bullish;
        Candle(float o, float c, float hi, float lo) {
            open = o; close = c; high = hi; low = lo;
            // Equal open and close count as bullish, so such a candle is green and gets the glow.
            bullish = close >= open;
        }
    }
}
