/*
 * Draws a vertical track and a fading dot from GuideView progress on a 1200 ms loop, with the
 * caption as a bottom-centred child.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.component.adexpress.util.DensityUtils;

/**
 * Slide-up guide: a translucent track with a white finger dot that rises and fades, and the caption
 * below it. The same look serves every slide-up type.
 */
public class SlideUpView extends GuideView {

    private final TextView guideText;

    public SlideUpView(Context context, String interactType) {
        super(context, 1200);
        guideText = addCaption(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    public void setGuideText(String text) {
        guideText.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = DensityUtils.dpToPx(getContext(), 24);
        float cx = getWidth() / 2f;
        float top = half / 2;
        // The track stops 48 dp above the bottom, leaving that strip to the caption.
        float bottom = getHeight() - 2 * half;
        paint.setColor(0x4DFFFFFF);
        canvas.drawRoundRect(cx - half, top, cx + half, bottom, half, half, paint);
        paint.setColor(Color.WHITE);
        paint.setAlpha((int) (255 * (1 - progress)));
        // The dot centre starts one half-width above the track's bottom and rises to one
        // half-width below its top, a span of bottom - top - 2·half.
        canvas.drawCircle(cx, bottom - half - progress * (bottom - top - 2 * half), half * 0.7f, paint);
    }
}
