// Stand-in for com.github.ybq.android.spinkit.sprite.Sprite (Android-SpinKit): an animated
// drawable of dots, either in a row (each dot grows and shrinks in turn) or on a ring (each dot
// fades in turn).
package com.github.ybq.android.spinkit.sprite;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Draws a row or a ring of dots itself and redraws every 16 ms through scheduleSelf while started,
 * unlike the library's Sprite, which is abstract, has a subclass per shape and is driven by a
 * ValueAnimator.
 */
public class Sprite extends Drawable implements Animatable, Runnable {
    private static final long DURATION = 1200;
    private static final long FRAME = 16;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int dots;
    private final boolean ring;
    private int alpha = 255;
    private boolean running;

    public Sprite(int dots, boolean ring) {
        this.dots = dots;
        this.ring = ring;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int size = Math.min(bounds.width(), bounds.height());
        if (size <= 0) {
            return;
        }
        float phase = (SystemClock.uptimeMillis() % DURATION) / (float) DURATION;
        int colorAlpha = paint.getAlpha();
        for (int i = 0; i < dots; i++) {
            // Each dot runs the same cycle, started a fixed step after the previous one.
            float t = phase - i / (float) (ring ? dots : dots + 1);
            t -= (float) Math.floor(t);
            float x, y, radius;
            if (ring) {
                double angle = 2 * Math.PI * i / dots;
                float dotRadius = size / 12f;
                x = bounds.exactCenterX() + (float) Math.sin(angle) * (size / 2f - dotRadius);
                y = bounds.exactCenterY() - (float) Math.cos(angle) * (size / 2f - dotRadius);
                radius = dotRadius;
                paint.setAlpha((int) (colorAlpha * (1 - t) * alpha / 255));
            } else {
                float step = bounds.width() / (float) dots;
                x = bounds.left + step * (i + 0.5f);
                y = bounds.exactCenterY();
                radius = Math.min(step, bounds.height()) / 2f * (float) Math.abs(Math.sin(Math.PI * t));
                paint.setAlpha(colorAlpha * alpha / 255);
            }
            canvas.drawCircle(x, y, radius, paint);
            paint.setAlpha(colorAlpha);
        }
    }

    @Override
    public void run() {
        if (running) {
            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + FRAME);
        }
    }

    @Override
    public void start() {
        if (!running) {
            running = true;
            run();
        }
    }

    @Override
    public void stop() {
        running = false;
        unscheduleSelf(this);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
