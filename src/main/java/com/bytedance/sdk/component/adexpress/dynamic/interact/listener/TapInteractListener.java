/*
 * Inherits onTouch unchanged, so every ACTION_UP calls startInteract whatever the finger did in
 * between, and no touch ever reports endInteract.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact.listener;

import com.bytedance.sdk.component.adexpress.dynamic.interact.InteractHost;

/**
 * The tap is the gesture: it completes on release, like the shake's stand-in. The container takes
 * every touch from its children while this listener is bound.
 */
public class TapInteractListener extends ShakeInteractListener {

    public TapInteractListener(InteractHost host) {
        super(host);
    }
}
