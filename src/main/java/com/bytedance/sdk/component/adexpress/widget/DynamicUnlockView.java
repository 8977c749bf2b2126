/*
 * Reuses SlideRightView unchanged; setText only forwards to setGuideText, so both names set the
 * same caption.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;

/**
 * Unlock guide: the slide-right slider with its knob, at its least size (240 by 56 dp).
 */
public class DynamicUnlockView extends SlideRightView {

    public DynamicUnlockView(Context context) {
        super(context);
    }

    public void setText(String text) {
        setGuideText(text);
    }
}
