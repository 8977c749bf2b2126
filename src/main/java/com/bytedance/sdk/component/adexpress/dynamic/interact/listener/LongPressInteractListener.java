/*
 * Runs the long-press gesture off a delayed Runnable posted on the container: ACTION_DOWN starts
 * the press display and schedules it, and an up or cancel before it fires removes it again.
 * Whichever comes first, the timer or the release, clears pressing, so the other path then does
 * nothing.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;
import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractViewContainer;

/**
 * Holding for HOLD_MS completes the gesture; the container shows the press while it is held. A
 * release before that is a plain tap.
 */
public class LongPressInteractListener implements View.OnTouchListener {

    public static final long HOLD_MS = 1500;

    private final InteractHost host;
    private final InteractViewContainer container;
    private boolean pressing;
    private final Runnable held = new Runnable() {
        @Override
        public void run() {
            pressing = false;
            container.stopLongPress();
            host.startInteract();
        }
    };

    public LongPressInteractListener(InteractHost host, InteractViewContainer container) {
        this.host = host;
        this.container = container;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pressing = true;
            container.startLongPress();
            container.postDelayed(held, HOLD_MS);
        } else if (pressing && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            pressing = false;
            // Removing held first keeps the timer from completing the gesture after the finger has
            // lifted.
            container.removeCallbacks(held);
            container.stopLongPress();
            // Only ACTION_UP reports a tap; a cancel ends the press display without telling the
            // host anything.
            if (action == MotionEvent.ACTION_UP) {
                host.endInteract();
            }
        }
        return true;
    }
}
