/*
 * Draws both circles from GuideView progress, cycling every 1000 ms, scaled to the smaller half
 * side; the constructor sets only the minimum size.
 */
package com.bytedance.sdk.component.adexpress.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Press guide: a blue button that is pressed in and released again, with a white ring spreading
 * and fading around it at each press.
 */
public class BluePressInteractView extends GuideView {

    public BluePressInteractView(Context context, int width, int height) {
        super(context, 1000);
        setMinimumWidth(width);
        setMinimumHeight(height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r / 12);
        paint.setColor(Color.WHITE);
        // Ring alpha falls from 255 to 0 as its radius grows from 0.6 to 0.95 of r.
        paint.setAlpha((int) (255 * (1 - progress)));
        canvas.drawCircle(cx, cy, r * (0.6f + 0.35f * progress), paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF1E6FFF);
        // sin(progress·π) dips the button to 0.5 r at mid-cycle and brings it back to 0.6 r, where
        // the ring starts.
        canvas.drawCircle(cx, cy, r * (0.6f - 0.1f * (float) Math.sin(progress * Math.PI)), paint);
    }
}
