/*
 * Treats every ACTION_UP as the finished gesture, with no position or timing check, and never
 * calls endInteract.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.MotionEvent;
import android.view.View;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * A touch listener feels no shake, so a tap stands in for it and completes the gesture.
 */
public class ShakeInteractListener implements View.OnTouchListener {

    private final InteractHost host;

    public ShakeInteractListener(InteractHost host) {
        this.host = host;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            host.startInteract();
        }
        // Returning true for every action, down included, is what keeps this listener receiving
        // the later up.
        return true;
    }
}
