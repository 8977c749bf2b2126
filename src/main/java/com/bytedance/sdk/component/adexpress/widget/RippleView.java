/*
 * Switches between two animators built by run: startRipple loops a 1200 ms spread-and-fade,
 * expandRipple plays once over 300 ms, and expanded tells onDraw which drawing fraction drives.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A ripple in the given colour: a disc spreads from the centre and fades, again and again; once
 * expanded, it grows to cover the whole view in 300 ms.
 */
public class RippleView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The colour's own alpha, kept so the fade scales down from it rather than from 255.
     */
    private final int alpha;
    private ValueAnimator anim;
    private boolean expanded;
    private float fraction;

    public RippleView(Context context, int color) {
        super(context);
        paint.setColor(color);
        alpha = Color.alpha(color);
    }

    public void startRipple() {
        expanded = false;
        run(1200, ValueAnimator.INFINITE);
    }

    public void expandRipple() {
        expanded = true;
        // With 0 repeats it ends at fraction 1, so the view stays fully covered afterwards.
        run(300, 0);
    }

    private void run(long duration, int repeat) {
        // Cancelling first stops the old update listener from writing fraction alongside the new
        // one.
        if (anim != null) {
            anim.cancel();
        }
        anim = ValueAnimator.ofFloat(0f, 1f);
        anim.setDuration(duration);
        anim.setRepeatCount(repeat);
        anim.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        anim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (anim != null) {
            anim.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setAlpha(expanded ? alpha : (int) (alpha * (1 - fraction)));
        // Expanded, the radius ends at the half-diagonal so the disc reaches all four corners; a
        // 200 by 100 view gives hypot(100, 50), about 112.
        canvas.drawCircle(cx, cy, fraction * (expanded ? (float) Math.hypot(cx, cy) : Math.min(cx, cy)), paint);
    }
}
