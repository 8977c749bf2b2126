/*
 * Base for the SDK's dialogs. It resolves the window style by name through ResourceUtils. In
 * onCreate it removes the title and runs the subclass's four abstract hooks in a fixed order to
 * build the view. It then sizes and places the window from the screen orientation and size
 * reported by CommonUtil. The constructor picks the mode: the boolean one fills the screen, and
 * the scale ones size the dialog relative to the screen. The four-argument one also pins the
 * dialog to the top, which in landscape becomes a narrow top-left panel.
 */
package com.lib.feiyou.sdk.widget;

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

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
	/**
	 * Multiplier applied to the dp sizes and to the portrait height ratio; it is used only when
	 * mMatchParent is false.
	 */
	private float mScale ;

	private float mWidthScale;
	private boolean mMatchParent;
	/**
	 * Only the four-argument constructor sets this to TOP. onCreate copies it to the window
	 * gravity, except in landscape, where TOP becomes top-left.
	 */
	private int gravity_direction=Gravity.CENTER;

	public BaseDialog(Context context,  float scale) {
		super(context, ResourceUtils.getStyleId(context, "NotAnimationDialogStyle"));
		this.mScale  = scale;
	}
	public BaseDialog(Context context,  float scale, float widthScale, String style) {
		super(context, ResourceUtils.getStyleId(context, style));
		this.mScale  = scale;
		this.mWidthScale=widthScale;
		gravity_direction=Gravity.TOP;
	}
	public BaseDialog(Context context,  float scale, String style) {
		super(context, ResourceUtils.getStyleId(context, style));
		this.mScale  = scale;
	}
	public BaseDialog(Context context, boolean matchParent) {
		super(context, ResourceUtils.getStyleId(context, "NotAnimationDialogStyle"));
		this.mMatchParent  = matchParent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before super.onCreate and before initView sets the content view, because
		// Android rejects window feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();

		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = window.getAttributes();
		// 设置Dialog的宽、高
		if(mMatchParent){
			lp.width = CommonUtil.getWidthMetrics(getContext());
			lp.height = CommonUtil.getHeightMetrics(getContext());
		}else{
			if(CommonUtil.getScreenDirection(getContext()) == Configuration.ORIENTATION_PORTRAIT){
				if(CommonUtil.getScreenWidth(getContext())>=720){//竖屏
					lp.width = CommonUtil.dip2px(getContext(),420 *mScale);
				}else if(CommonUtil.getScreenWidth(getContext())>=480){//竖屏
					lp.width = CommonUtil.dip2px(getContext(),380 *mScale);
				}else{
					lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 10;
				}
				// Portrait height follows the width: a 1000px width with mScale 0.9 gives
				// (int)(1000 * 16/15 * 0.9) = 960.
				lp.height = (int) (lp.width * (16f/15) *mScale);
			}else{
				if(CommonUtil.getScreenHeight(getContext())>=720){//横屏
					lp.height = CommonUtil.dip2px(getContext(),420 *mScale);
				}else if(CommonUtil.getScreenHeight(getContext())>=480){//横屏
					lp.height = CommonUtil.dip2px(getContext(),380 *mScale);
				}else{
					lp.height = (int)(CommonUtil.getHeightMetrics(getContext()) * 0.88f * mScale);
				}
				// Landscape width is a fixed 9/16 of the screen width, independent of mScale: for
				// example, 1920 gives 1080.
				lp.width = CommonUtil.getWidthMetrics(getContext()) * 9 / 16;
			}
		}
		//设置居中
		lp.gravity = Gravity.CENTER;
		//进行判断横竖屏，子类设置的是哪个居中
		int currentOrientation = CommonUtil.getScreenDirection(getContext());
		//设置左上角
		if (gravity_direction==Gravity.TOP&&currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			lp.gravity = Gravity.TOP|Gravity.LEFT;
			// Replaces the width computed above with 2.3/10 of the screen width (1920 gives 441)
			// and keeps the height from the landscape branch.
			lp.width = (int) ( 2.3 * CommonUtil.getWidthMetrics(getContext()) / 10);
		}else {
			//默认当前居中
			lp.gravity = gravity_direction;
		}
		// A zero dim amount leaves the content behind the dialog undimmed, and touches outside the
		// dialog do not cancel it.
		window.setDimAmount(0);
		window.setAttributes(lp);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Order matters: loadLayout must set the content view before findViewById looks up views, or
	 * every lookup returns null.
	 */
	private void initView() {
		loadLayout();
		findViewById();
		processLogic();
		setListener();
	}

	public void setContentView(String layoutName) {
		super.setContentView(ResourceUtils.getLayoutId(getContext(), layoutName));
	}

	@Override
	public void setContentView(int layoutResId) {
		super.setContentView(layoutResId);
	}

	/**
	 * Looks a view up by its resource name, resolved at runtime, instead of by a compile-time id.
	 */
	public View findViewById(String id) {
		return super.findViewById(ResourceUtils.getId(getContext(), id));
	}

	protected abstract void loadLayout();

	protected abstract void findViewById();

	protected abstract void processLogic();

	protected abstract void setListener();

}
