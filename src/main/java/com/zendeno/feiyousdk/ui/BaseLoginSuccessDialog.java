/*
 * Base for dialogs built in fixed steps. onCreate removes the title bar, runs loadLayout,
 * findViewById, processLogic and setListener in that order, then sizes the window from the scale
 * values passed to the constructor. Subclasses use the String overloads of setContentView and
 * findViewById, which turn resource names into ids through ResourceUtils. When mScale is 0, as
 * with the one-argument constructor, the window keeps the size set by the dialog style.
 */
package com.zendeno.feiyousdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;

/**
 * @类说明 dialog父类
 */
public abstract class BaseLoginSuccessDialog extends Dialog implements
		View.OnClickListener {
    private float mScale ;
    private float mWidthScale;
    /**
     * Window gravity; it stays CENTER unless the gravity constructor sets another value.
     */
    private int gravity_direction = Gravity.CENTER;
    private boolean mMatchParent;
	
	public BaseLoginSuccessDialog(Context context) {
		super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
	} 
	
	public BaseLoginSuccessDialog(Context context,float scale) {
		super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
	}

    /**
     * Java picks the int overload when the third argument is an int. So (ctx, 0.8f,
     * Gravity.BOTTOM) sets gravity, while (ctx, 0.8f, 0.5f) sets the width fraction.
     */
    public BaseLoginSuccessDialog(Context context,float scale,float widthScale) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
        mWidthScale = widthScale;
    }

    public BaseLoginSuccessDialog(Context context, float scale, int gravity) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mScale = scale;
        gravity_direction = gravity;
    }

    /**
     * Looks the style up by the given name instead of using the default dialog style.
     */
    public BaseLoginSuccessDialog(Context context, float scale, String style) {
        super(context, ResourceUtils.getStyleId(context, style));
        mScale = scale;
    }

    public BaseLoginSuccessDialog(Context context, boolean matchParent) {
        super(context, ResourceUtils.getStyleId(context, "ZendenoDialog"));
        mMatchParent = matchParent;
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    
	    // The view steps run before the window is sized, so the layout is already set when the
	    // attributes are applied.
	    super.onCreate(savedInstanceState);
	    initView();

        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        //窗口的宽度
        if (mMatchParent){
            windowParams.width = CommonUtil.getWidthMetrics(getContext());
            windowParams.height = CommonUtil.getHeightMetrics(getContext());
        }else {
            if(mScale != 0.00){
                int orientation = CommonUtil.getScreenDirection(getContext());
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int width = CommonUtil.getScreenWidth(getContext());
                    if(width >= 720){
                        windowParams.width = CommonUtil.dip2px(getContext(), 420 * mScale);
                    }else if(width >= 480){
                        windowParams.width = CommonUtil.dip2px(getContext(), 380 * mScale);
                    }else {
                        windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
                    }
                    // Example: with mScale 1, on a screen at least 720 px wide where 420 dp is 840
                    // px, the width is 840 and the height is (int)(840 * 1.0666667) = 896. mScale
                    // enters the height twice, once through the width and once here.
                    windowParams.height = (int) (windowParams.width * 1.0666667f * mScale);
                }else {
                    int height = CommonUtil.getScreenHeight(getContext());
                    if(height >= 720){
                        windowParams.height = CommonUtil.dip2px(getContext(), 420 * mScale);
                    }else if(height >= 480){
                        windowParams.height = CommonUtil.dip2px(getContext(), 380 * mScale);
                    }else {
                        windowParams.height = (int) (CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
                    }
                    // Landscape width is half the display width unless mWidthScale is nonzero; for
                    // example, 0.6 on a 2000 px display gives 1200.
                    windowParams.width = CommonUtil.getWidthMetrics(getContext()) * 8 / 16;
                    if(mWidthScale != 0.00){
                        windowParams.width = (int) (CommonUtil.getWidthMetrics(getContext()) * mWidthScale);
                    }
                }
            }
        }

        //窗口的重力
        windowParams.gravity = gravity_direction;
        window.setAttributes(windowParams);
        setCanceledOnTouchOutside(false);
	}
	
	public void setContentView(String strId){
		super.setContentView(ResourceUtils.getLayoutId(getContext(), strId));
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public View findViewById(String strId){
		return super.findViewById(ResourceUtils.getId(getContext(), strId));
	}
	
	private void initView(){
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	/**
	 * 加载视图布局
	 */
	protected abstract void loadLayout();
	
	/**
	 * 初始化控件
	 */
	protected abstract void findViewById();	
	
	/**
	 * 处理视图的逻辑
	 */
	protected abstract void processLogic();
	
	/**
	 *  设置监听
	 */
	protected abstract void setListener();

}
