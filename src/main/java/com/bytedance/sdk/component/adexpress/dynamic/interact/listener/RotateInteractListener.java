/*
 * Feeds an accumulated angle into SlideInteractListener's completion check, so threshold compares
 * degrees rather than pixels. onTouch updates swept before calling super, which reads it back
 * through progress.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * Turning the finger around the view's centre by interactParam degrees, clockwise (anticlockwise
 * when reversed), completes the gesture.
 */
public class RotateInteractListener extends SlideInteractListener {

    private final boolean isReverse;
    private double lastAngle;
    private double swept;

    public RotateInteractListener(InteractHost host, int interactParam, boolean isReverse) {
        super(host, interactParam);
        this.isReverse = isReverse;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch angle about the view centre in degrees, -180 to 180; with screen y pointing down,
        // rising values turn clockwise.
        double angle = Math.toDegrees(Math.atan2(event.getY() - v.getHeight() / 2f, event.getX() - v.getWidth() / 2f));
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            swept = 0;
        } else {
            // Wraps each step into [-180, 180): moving from 170 to -170 gives (-340 + 540) % 360 -
            // 180 = 20, not -340.
            swept += (angle - lastAngle + 540) % 360 - 180;
        }
        lastAngle = angle;
        return super.onTouch(v, event);
    }

    @Override
    protected float progress(float dx, float dy) {
        return (float) (isReverse ? -swept : swept);
    }

    @Override
    protected float threshold(View v) {
        return interactParam;
    }
}
