/*
 * Base for the drawn guides: subclasses pass a cycle length, draw from progress with the shared
 * paint, and may add caption children.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A guide drawn in code: its drawing follows progress, which runs from 0 to 1 again and again
 * between startAnim and stopAnim.
 */
abstract class GuideView extends FrameLayout {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator anim = ValueAnimator.ofFloat(0f, 1f);
    protected float progress;

    GuideView(Context context, long duration) {
        super(context);
        // A FrameLayout skips onDraw by default; clearing this flag makes the subclass drawing
        // run.
        setWillNotDraw(false);
        anim.setDuration(duration);
        // With INFINITE repeats and the default restart mode, progress jumps from 1 back to 0 at
        // each cycle.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    /** A white caption, shadowed so that it reads on any ad. */
    protected TextView addCaption(int gravity) {
        TextView caption = new TextView(getContext());
        caption.setTextColor(Color.WHITE);
        caption.setShadowLayer(4, 0, 0, Color.BLACK);
        addView(caption, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return caption;
    }

    public void startAnim() {
        anim.start();
    }

    public void stopAnim() {
        // cancel stops where it is, so progress keeps its last value and the last frame stays
        // drawn.
        anim.cancel();
    }
}
