/*
 * Base for dialogs that size their own window when they are created. onCreate strips the title
 * bar, makes the window fullscreen and transparent, and runs DialogKnife.inject. It then computes
 * the window size from the orientation, the screen size in pixels and the ratios given to the
 * constructor, and only after that calls the subclass's initViews. mScale acts as height divided
 * by width in both orientations, and a nonzero mPro scales the landscape height. Once created, the
 * dialog cannot be cancelled by back or by an outside touch.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.annotations.DialogKnife;
import com.lib.feiyou.sdk.utils.LogUtil;

public abstract class AbsDialog extends Dialog {

    /**
     * Height-to-width ratio of the window. It must be set and nonzero, because landscape divides
     * by it and portrait multiplies by it.
     */
    private float mScale;
    /**
     * Fraction of dp_420 or dp_380 (or of the display height on small screens) used as the
     * landscape height. A value of 0 selects the default: 0.75, or 267/360 on screens under 480
     * px.
     */
    private float mPro;

    private int mHeight;

    private boolean mMatchParent;

    public AbsDialog(Context context) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
    }

    public AbsDialog(Context context, float scale) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
    }

    public AbsDialog(Context context, float scale,float pro) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
        mPro = pro;
        LogUtil.d("mScale = "+mScale);
        LogUtil.d("mPro = "+mPro);
    }

    public AbsDialog(Context context, float scale,int height) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
        mHeight = height;
    }


    /**
     * Takes effect only if called before the dialog is first created, because the sizes are read
     * once in onCreate.
     */
    public void setScale(float scale, float pro) {
        mScale = scale;
        mPro = pro;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // super.onCreate and the injection.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        DialogKnife.inject(this);
        // Runs after every subclass constructor, so it overrides a setCancelable(true) made there.
        setCancelable(false);

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        //窗口的宽度
        if (mMatchParent) {
            windowParams.width = CommonUtil.getWidthMetrics(getContext());
            windowParams.height = CommonUtil.getHeightMetrics(getContext());
        } else {
            int orientation = CommonUtil.getScreenDirection(getContext());
            float dp420 = getContext().getResources().getDimension(ResourceUtils.getDimenId(getContext(), "dp_420"));
            float dp380 = getContext().getResources().getDimension(ResourceUtils.getDimenId(getContext(), "dp_380"));
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = CommonUtil.getScreenWidth(getContext());
                Log.e("dddd","screenWidth:"+width);
                // Portrait example: on a 1080 px wide screen where dp_420 resolves to 840 px,
                // width = (int)(840 * 0.85) = 714. With mScale 0.8240741 the height is (int)(714 *
                // 0.8240741) = 588.
                if(width >= 720){
                    windowParams.width = (int) (dp420 *0.85);
                }else if(width >= 480){
                    windowParams.width = (int) (dp380 * 0.85);
                }else {
                    windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                }
                windowParams.height = (int) (windowParams.width * mScale);
            } else {
                int height = CommonUtil.getScreenHeight(getContext());
                Log.e("dddd","screenHeight:"+height);
                Log.e("dddd","screenWidth:"+ CommonUtil.getScreenWidth(getContext()));
                if(height >= 720){
                    if(mPro != 0.00){
                        windowParams.height = (int) (dp420 *mPro);
                    }else{
                        windowParams.height = (int) (dp420 *0.75);
                    }
                }else if(height >= 480){
                    if(mPro != 0.00){
                        windowParams.height = (int) (dp380 * mPro);
                    }else{
                        windowParams.height = (int) (dp380 * 0.75);
                    }
                }else {
                    windowParams.height = CommonUtil.getHeightMetrics(getContext()) * 267 / 360;
                    if(mPro != 0.00){
                        windowParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * mPro);
                    }
                }
                // Width follows from the chosen height, which keeps height / width equal to
                // mScale.
                windowParams.width =  (int)(windowParams.height / mScale);
            }

        }
        //窗口的重力
        windowParams.gravity = Gravity.CENTER;
        window.setAttributes(windowParams);


        setCanceledOnTouchOutside(false);

        // Subclass views are looked up last, after both the injection and the window sizing.
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void show() {
        super.show();

    }


    @Override
    public void dismiss() {
        super.dismiss();

    }
}
