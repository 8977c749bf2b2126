/*
 * Draws a pill, its outline and a knob each frame from GuideView progress over a 1500 ms cycle;
 * the caption is a centred child drawn above them.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.component.adexpress.util.DensityUtils;

/**
 * Slide-right guide: a dark pill with a white ring and a white knob that slides from left to right,
 * the caption in the middle. At least 240 by 56 dp.
 */
public class SlideRightView extends GuideView {

    private final TextView guideText;

    public SlideRightView(Context context) {
        super(context, 1500);
        setMinimumWidth((int) DensityUtils.dpToPx(context, 240));
        setMinimumHeight((int) DensityUtils.dpToPx(context, 56));
        guideText = addCaption(Gravity.CENTER);
    }

    public void setGuideText(String text) {
        guideText.setText(text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // half caps the pill radius at 28 dp, so a view taller than 56 dp keeps a 56 dp pill
        // centred vertically.
        float half = Math.min(getHeight() / 2f, DensityUtils.dpToPx(getContext(), 28));
        float cy = getHeight() / 2f;
        float inset = DensityUtils.dpToPx(getContext(), 4);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRoundRect(0, cy - half, getWidth(), cy + half, half, half, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(inset / 2);
        paint.setColor(Color.WHITE);
        // The outline is inset by inset / 4, half its stroke width, so the whole stroke stays
        // inside the pill.
        canvas.drawRoundRect(inset / 4, cy - half + inset / 4, getWidth() - inset / 4, cy + half - inset / 4, half, half, paint);
        paint.setStyle(Paint.Style.FILL);
        // The knob centre moves from half to width minus half, so at 240 by 56 dp it travels 184
        // dp.
        canvas.drawCircle(half + progress * (getWidth() - 2 * half), cy, half - inset, paint);
    }
}
