/*
 * Passes 0 as interactParam, so the base falls back to 50 dp; progress picks the sign of dy, so at
 * density 3 a 150 px drag in the chosen direction completes.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * A touch listener sees no volume keys, so a vertical drag stands in: up (down when reversed) by the
 * default distance completes the gesture.
 */
public class VolumeInteractListener extends SlideInteractListener {

    private final boolean isReverse;

    public VolumeInteractListener(InteractHost host, boolean isReverse) {
        super(host, 0);
        this.isReverse = isReverse;
    }

    @Override
    protected float progress(float dx, float dy) {
        return isReverse ? dy : -dy;
    }
}
