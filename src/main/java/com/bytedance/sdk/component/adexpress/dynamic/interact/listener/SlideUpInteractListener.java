/*
 * Overrides only progress with -dy, because screen y grows downward; a drag 30 px up gives 30, and
 * a downward drag goes negative and never completes.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.ViewGroup;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * An upward drag of interactParam dp completes the gesture.
 */
public class SlideUpInteractListener extends SlideInteractListener {

    public SlideUpInteractListener(InteractHost host, int interactParam, ViewGroup parentView) {
        super(host, interactParam);
    }

    @Override
    protected float progress(float dx, float dy) {
        return -dy;
    }
}
