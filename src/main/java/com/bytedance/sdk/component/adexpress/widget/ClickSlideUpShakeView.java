/*
 * Adds no layout of its own; getShakeView just returns child 0, so whichever view is added first
 * counts as the shake part.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the part that does the shake; the interaction container only tags that part.
 */
public class ClickSlideUpShakeView extends FrameLayout {

    public ClickSlideUpShakeView(Context context) {
        super(context);
    }

    /** The shake part: the first child, or null while there is none. */
    public View getShakeView() {
        return getChildAt(0);
    }
}
