/*
 * A WebView whose drawing is clipped to a rounded rectangle the size of the view. setRadius stores
 * the corner radius and requests a redraw.
 */
package com.zendeno.feiyousdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.webkit.WebView;

/**
 * 圆角WebView: draws its content clipped to a rounded rect of the given radius (px).
 */
public class CircleWebview extends WebView {

    private float mRadius;
    /**
     * The path and rect are reused on every onDraw, so drawing allocates no new objects.
     */
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public CircleWebview(Context context) {
        super(context);
    }

    public void setRadius(float radius) {
        mRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is in content coordinates, so the visible area starts at the scroll offset.
        mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        // Clipping before super.onDraw keeps all web content inside the rounded path; a radius of
        // 0 gives a plain rectangle.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
    }
}
