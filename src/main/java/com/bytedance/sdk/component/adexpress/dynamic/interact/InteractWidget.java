/*
 * Implementations pair the guide view from getView with start and stop for its animation.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.view.ViewGroup;

/**
 * A guide view for one interact type, with its animation.
 */
public interface InteractWidget {

    void start();

    void stop();

    ViewGroup getView();
}
