package com.bytedance.sdk.component.adexpress.dynamic.interact;

/**
 * What a touch listener reports to its container.
 */
public interface InteractHost {

    /** The gesture is complete. */
    void startInteract();

    /** The touch ended as a plain tap, without the gesture. */
    void endInteract();
}
