/*
 * A plain FrameLayout that carries two values fixed at construction, the layout width and the ad's
 * click listener; both fields are final, a null listener is stored as is, and the getters hand
 * them back unchanged.
 */
package com.bytedance.sdk.component.adexpress.dynamic.dynamicview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A rendered ad widget: its width from the ad's layout (px) and the ad's click, which the
 * interaction container fires once its gesture is done.
 */
public class DynamicBaseWidget extends FrameLayout {

    private final int dynamicWidth;
    private final View.OnClickListener dynamicClickListener;

    public DynamicBaseWidget(Context context, int dynamicWidth, View.OnClickListener dynamicClickListener) {
        super(context);
        this.dynamicWidth = dynamicWidth;
        this.dynamicClickListener = dynamicClickListener;
    }

    public int getDynamicWidth() {
        return dynamicWidth;
    }

    public View.OnClickListener getDynamicClickListener() {
        return dynamicClickListener;
    }
}
