/*
 * Adds no layout of its own; getWriggleLayout just returns child 0, so whichever view is added
 * first counts as the wriggle part.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the part that does the wriggle; the interaction container only tags that part.
 */
public class WriggleGuideAnimationView extends FrameLayout {

    public WriggleGuideAnimationView(Context context) {
        super(context);
    }

    /** The wriggle part: the first child, or null while there is none. */
    public View getWriggleLayout() {
        return getChildAt(0);
    }
}
