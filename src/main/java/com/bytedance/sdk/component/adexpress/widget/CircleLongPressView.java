/*
 * Runs two animators: the inherited 1600 ms loop pulses the disc, and pressAnim sweeps the orange
 * arc once from 0 to 360 degrees over HOLD_MS. stopPressAnim also resets the arc to nothing.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.LongPressInteractListener;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;

/**
 * Long-press guide: a pulsing blue disc with its caption inside a white ring. While pressed, an
 * orange arc fills the ring over the hold time.
 */
public class CircleLongPressView extends GuideView {

    private final TextView guideText;
    private final ValueAnimator pressAnim = ValueAnimator.ofFloat(0f, 360f);
    private float sweep;

    public CircleLongPressView(Context context) {
        super(context, 1600);
        guideText = addCaption(Gravity.CENTER);
        // Sharing HOLD_MS makes the full sweep take as long as the listener's hold.
        pressAnim.setDuration(LongPressInteractListener.HOLD_MS);
        pressAnim.addUpdateListener(animation -> {
            sweep = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    public void setGuideText(String text) {
        guideText.setText(text);
    }

    public void startPressAnim() {
        pressAnim.start();
    }

    public void stopPressAnim() {
        pressAnim.cancel();
        // cancel leaves sweep at its last value, so it is zeroed and redrawn here to clear the
        // arc.
        sweep = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = DensityUtils.dpToPx(getContext(), 6);
        // The ring stroke is centred on r, so taking half its width off keeps it inside the view.
        float r = Math.min(cx, cy) - ring / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC2F6BFF);
        canvas.drawCircle(cx, cy, (r - ring) * (0.8f + 0.2f * (float) Math.sin(progress * Math.PI)), paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ring);
        paint.setColor(0x99FFFFFF);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFFFFA000);
        // Starts at -90 degrees, the top, and runs clockwise by sweep.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, sweep, false, paint);
    }
}
