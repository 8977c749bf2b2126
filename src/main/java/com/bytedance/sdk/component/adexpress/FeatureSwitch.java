/*
 * Holds one volatile process-wide flag, so a set on any thread is seen by later reads; the widget
 * factory checks it on every call.
 */
package com.bytedance.sdk.component.adexpress;

/**
 * Global switch for the newer interactions (cover layer, shake and volume gestures); off until the
 * host turns it on. Containers read it when they are built.
 */
public class FeatureSwitch {

    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }
}
