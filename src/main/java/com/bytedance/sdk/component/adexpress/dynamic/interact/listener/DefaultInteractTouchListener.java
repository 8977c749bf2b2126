/*
 * Adds no behaviour of its own: every touch goes through SlideInteractListener's straight-line
 * distance check against interactParam converted to pixels.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import android.view.ViewGroup;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * A drag of interactParam dp in any direction completes the gesture.
 */
public class DefaultInteractTouchListener extends SlideInteractListener {

    public DefaultInteractTouchListener(InteractHost host, int interactParam, ViewGroup parentView) {
        super(host, interactParam);
    }
}
