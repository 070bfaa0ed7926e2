package com.cyvono.tradeapp;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Random;

/**
 * SplashActivity — animated splash screen with a candlestick chart reveal,
 * logo/ticker fade-ins, a simulated live price, cycling status messages and
 * a progress bar. After 5 seconds it fades out and opens MainActivity.
 */
public class SplashActivity extends AppCompatActivity {

    // 5 seconds total
    private static final int SPLASH_DURATION = 5000;

    /**
     * Five messages at 0.7 s steps from 1.3 s, so "Ready." appears at 4.1 s, before the 5 s exit
     * starts.
     */
    private final String[] statusMessages = {
            "Initializing engine...",
            "Connecting to markets...",
            "Loading AI modules...",
            "Calibrating signals...",
            "Ready."
    };

    /** Runs the timed steps; onDestroy removes those still pending. */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen – hide status bar for splash
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
        // The action bar is hidden only when the theme supplies one; the null check covers themes
        // without it.
        if (getSupportActionBar() != null) getSupportActionBar().hide();

        setContentView(R.layout.activity_splash);

        // ── Views ──────────────────────────────────────────────────────
        SplashChartView chartView = findViewById(R.id.splash_chart);
        View logoBlock = findViewById(R.id.splash_logo);
        View tickerBlock = findViewById(R.id.splash_ticker);
        View bottomBlock = findViewById(R.id.splash_bottom);
        View progressBar = findViewById(R.id.splash_progress_bar);
        TextView tvStatus = findViewById(R.id.tv_splash_status);
        TextView tvPrice = findViewById(R.id.tv_splash_price);

        // Every timed step below is posted to the one main-thread handler, so each delay counts
        // from this point in onCreate.

        // ── 1. Chart reveal animation ──────────────────────────────────
        ValueAnimator chartReveal = ValueAnimator.ofFloat(0f, 1f);
        chartReveal.setDuration(1800);
        chartReveal.setInterpolator(new DecelerateInterpolator());
        chartReveal.addUpdateListener(a -> {
            // Each view is null-checked so a layout without it skips that animation instead of
            // crashing.
            if (chartView != null)
                chartView.setRevealProgress((float) a.getAnimatedValue());
        });
        chartReveal.start();

        // ── 2. Logo fade-in at 0.4 s ───────────────────────────────────
        handler.postDelayed(() -> {
            if (logoBlock != null) {
                ObjectAnimator logoFade = ObjectAnimator.ofFloat(logoBlock, "alpha", 0f, 1f);
                logoFade.setDuration(500);
                logoFade.start();
            }
        }, 400);

        // ── 3. Ticker fade-in at 0.8 s ────────────────────────────────
        handler.postDelayed(() -> {
            if (tickerBlock != null) {
                // The 30 px offset matches the animator's start value, so the block slides up into
                // place while it fades in.
                tickerBlock.setTranslationY(30f);
                AnimatorSet tickerAnim = new AnimatorSet();
                tickerAnim.playTogether(
                        ObjectAnimator.ofFloat(tickerBlock, "alpha", 0f, 1f).setDuration(600),
                        ObjectAnimator.ofFloat(tickerBlock, "translationY", 30f, 0f).setDuration(600)
                );
                tickerAnim.setInterpolator(new DecelerateInterpolator());
                tickerAnim.start();
            }
        }, 800);

        // ── 4. Bottom block at 1.1 s ──────────────────────────────────
        handler.postDelayed(() -> {
            if (bottomBlock != null) {
                bottomBlock.setTranslationY(40f);
                AnimatorSet bAnim = new AnimatorSet();
                bAnim.playTogether(
                        ObjectAnimator.ofFloat(bottomBlock, "alpha", 0f, 1f).setDuration(700),
                        ObjectAnimator.ofFloat(bottomBlock, "translationY", 40f, 0f).setDuration(700)
                );
                bAnim.setInterpolator(new DecelerateInterpolator());
                bAnim.start();
            }
        }, 1100);

        // ── 5. Progress bar fill ───────────────────────────────────────
        handler.postDelayed(() -> {
            if (progressBar != null) {
                // The parent width is read at 1.3 s, after the first layout pass; read directly in
                // onCreate it would still be 0.
                ValueAnimator prog = ValueAnimator.ofInt(0, ((View) progressBar.getParent()).getWidth());
                prog.setDuration(3400); // starts at 1.3s, fills to 4.7s
                prog.setInterpolator(new AccelerateDecelerateInterpolator());
                prog.addUpdateListener(a -> {
                    // The width is pushed through the layout params on every frame, so the bar
                    // grows from its left edge.
                    ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
                    lp.width = (int) a.getAnimatedValue();
                    progressBar.setLayoutParams(lp);
                });
                prog.start();
            }
        }, 1300);

        // ── 6. Status messages cycle ───────────────────────────────────
        for (int i = 0; i < statusMessages.length; i++) {
            // Each message is copied to a final local because the lambda can capture only
            // effectively final values.
            final String msg = statusMessages[i];
            handler.postDelayed(() -> {
                if (tvStatus != null) tvStatus.setText(msg);
            }, 1300 + (long) i * 700);
        }

        // ── 7. Live price ticker ───────────────────────────────────────
        final float[] basePrice = {2318.45f};
        Random rnd = new Random();
        handler.postDelayed(
                new Runnable() {
                    // basePrice is a one-element array so this anonymous Runnable can change the
                    // captured value.
                    int ticks = 0;
                    @Override public void run() {
                        // This gives six updates, at 0.9 s and then every 280 ms, with the last at
                        // 2.3 s; the seventh run posts nothing and ends the chain. A null price
                        // view stops it on the first run.
                        if (ticks++ < 6 && tvPrice != null) {
                            // Each step is between -0.384 and +0.416, so the price drifts up by
                            // about 0.016 per tick on average.
                            basePrice[0] += (rnd.nextFloat() - 0.48f) * 0.8f;
                            tvPrice.setText(String.format("%,.2f", basePrice[0]));
                            handler.postDelayed(this, 280);
                        }
                    }
                }, 900);

        // ── 8. Navigate to MainActivity after 5 s ─────────────────────
        handler.postDelayed(() -> {
            // The whole content view fades over 400 ms, so MainActivity starts about 5.4 s after
            // onCreate.
            View root = findViewById(android.R.id.content);
            ObjectAnimator fade = ObjectAnimator.ofFloat(root, "alpha", 1f, 0f);
            fade.setDuration(400);
            fade.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationEnd(Animator a) {
                    // A splash destroyed during the fade, as on a rotation, leaves the hand-on to
                    // its new instance.
                    if (isDestroyed()) return;
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // finish() takes the splash off the back stack, so Back from MainActivity
                    // cannot return here.
                    finish();
                }
                @Override public void onAnimationStart(Animator a) {}
                @Override public void onAnimationCancel(Animator a) {}
                @Override public void onAnimationRepeat(Animator a) {}
            });
            fade.start();
        }, SPLASH_DURATION);
    }

    /**
     * A destroyed splash, as on a rotation, drops its pending steps, so only the new instance opens
     * MainActivity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Back presses are ignored, so the timed navigation is the only way out of the splash.
     */
    @Override
    public void onBackPressed() {
        // Block back — splash must complete
    }
}
