/*
 * Template for the drag gestures: each move or up compares progress of the offset from the down
 * point with threshold, and subclasses override those two for other directions or units. Reaching
 * threshold tells the host once; done then ignores the rest of that touch until the next
 * ACTION_DOWN.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;

/**
 * A drag of interactParam dp in any direction completes the gesture; a touch that ends without
 * moving is a plain tap. Subclasses measure the drag their own way.
 */
public class SlideInteractListener implements View.OnTouchListener {

    private final InteractHost host;
    // Unset (0) falls back to 50, so that a tap alone never completes the gesture.
    protected final int interactParam;
    private float downX;
    private float downY;
    private boolean moved;
    private boolean done;

    public SlideInteractListener(InteractHost host, int interactParam) {
        this.host = host;
        this.interactParam = interactParam > 0 ? interactParam : 50;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            moved = false;
            done = false;
        } else if (!done && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP)) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            // moved latches once the finger has left the system touch slop, so a drag that comes
            // back to its start still counts as moved rather than a tap.
            moved |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
            if (progress(dx, dy) >= threshold(v)) {
                done = true;
                host.startInteract();
            } else if (action == MotionEvent.ACTION_UP && !moved) {
                host.endInteract();
            }
        }
        return true;
    }

    /** How far the drag has gone, in the unit of threshold. */
    protected float progress(float dx, float dy) {
        return (float) Math.hypot(dx, dy);
    }

    protected float threshold(View v) {
        return DensityUtils.dpToPx(v.getContext(), interactParam);
    }
}
