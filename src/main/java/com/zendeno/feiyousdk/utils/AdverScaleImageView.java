/*
 * Fits a bitmap to the screen width while keeping its aspect ratio, and center-crops it vertically
 * when it is taller than the screen. The result is set as the view's background rather than its
 * image content. Any exception, including one from a null bitmap, is caught and logged, and the
 * background is left unchanged.
 */
package com.zendeno.feiyousdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class AdverScaleImageView extends ImageView {

    public AdverScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AdverScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setImageByScale(Activity mActivity, int resId) {
        // Decodes the resource at full size before delegating, so the image is scaled only
        // afterwards.
        Bitmap bitmap = BitmapFactory.decodeResource(mActivity.getResources(), resId);
        setImageByScale(mActivity, bitmap);
    }

    public void setImageByScale(Activity mActivity, Bitmap bitmap) {
        try {
            int screenWidth = CommonUtil.getScreenWidth(mActivity);
            Log.e("AdverScaleImageView", "screenWidth =" + screenWidth);
            int bitmapHeight = bitmap.getHeight();
            Log.e("AdverScaleImageView", "bitmapHeight =" + bitmapHeight);
            int bitmapWidth = bitmap.getWidth();
            Log.e("AdverScaleImageView", "bitmapWidth =" + bitmapWidth);

            //    按屏幕宽度等比缩放图片高度
            int bitmapScaleHeight = Math.round(bitmapHeight * 1.0F * screenWidth / bitmapWidth);
            Log.e("AdverScaleImageView", "bitmapScaleHeight =" + bitmapScaleHeight);
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, bitmapScaleHeight, true);
            int viewHeight = CommonUtil.getScreenHeight(mActivity);
            Log.e("AdverScaleImageView", "scaleBitmap.getHeight() =" + scaleBitmap.getHeight());
            Log.e("AdverScaleImageView", "viewHeight =" + viewHeight);

            Bitmap newBitmap = scaleBitmap;
            // Example: on a 1080x1920 screen a 720x1600 bitmap scales to a height of
            // round(1600*1080/720)=2400, so sub_y is 240 and the crop keeps rows 240 to 2159, 1920
            // tall. When the excess is odd, e.g. 481, sub_y rounds down and the crop is one row
            // taller than the screen.
            if (scaleBitmap.getHeight() > viewHeight) {
                int sub_y = (scaleBitmap.getHeight() - viewHeight) / 2;
                newBitmap = Bitmap.createBitmap(scaleBitmap, 0, sub_y, scaleBitmap.getWidth(), scaleBitmap.getHeight() - 2 * sub_y);
                Log.e("AdverScaleImageView", "1111111111111111");
            } else {
                Log.e("AdverScaleImageView", "222222222222222");
            }

            // Only the intermediate scaled copy is recycled, and only when cropping produced a
            // different bitmap; the input bitmap is left to the caller.
            if (scaleBitmap != null && newBitmap != scaleBitmap) {
                // 裁剪出新位图后回收中间的缩放位图
                scaleBitmap.recycle();
                System.gc();
            }

            this.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(), newBitmap));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AdverScaleImageView", "Exception =" + e.getMessage());
        }
    }
}
