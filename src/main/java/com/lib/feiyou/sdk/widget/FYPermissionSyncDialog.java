/*
 * Dialog that shows an explanation text supplied by the caller. It uses the top-anchored
 * BaseDialog mode with scale 0.9 and a named style, so in landscape it appears as a narrow panel
 * in the top-left corner. The layout is resolved by name, the text is put into two TextViews, and
 * orientation decides which one is shown.
 */
package com.lib.feiyou.sdk.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeno.feiyousdk.utils.CommonUtil;
import com.zendeno.feiyousdk.utils.ResourceUtils;

public class FYPermissionSyncDialog extends BaseDialog{
	private TextView tvClose, tv_content, tv_landscape_content;
	private ApplyPermissionCallBack callBack;
	private Button btn_refuse, btn_agree;
	private String apply_explain;
	/**
	 * Used for resource lookups by name inside the hooks, which BaseDialog runs during onCreate.
	 */
	private Context mContext;
	private LinearLayout ll_layout;

	public FYPermissionSyncDialog(Context context,String apply_explain) {
		super(context, 0.9f,0.8f,"PermissionAyncDialogStyle");
		this.mContext = context;
		this.apply_explain = apply_explain;
	}

	public FYPermissionSyncDialog(Context context,ApplyPermissionCallBack callBack,String apply_explain) {
		super(context, 0.9f,0.8f,"PermissionAyncDialogStyle");
		this.callBack = callBack;
		this.mContext = context;
		this.apply_explain = apply_explain;
	}
	@Override
	protected void findViewById() {
		ll_layout=findViewById(ResourceUtils.getId(mContext,"ll_layout"));
		tv_content = findViewById(ResourceUtils.getId(mContext,"tv_content"));
		tv_landscape_content = findViewById(ResourceUtils.getId(mContext,"tv_landscape_content"));
		// Lets the portrait text view scroll within the fixed window height.
		tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
		Log.e("TAG","apply_explain:"+apply_explain);
		tv_content.setText(apply_explain);
		tv_landscape_content.setText(apply_explain);
		//竖屏屏显示：tv_content显示  横屏：tv_landscape_content显示   CommonUtil.getScreenDirection(getContext())==2横屏
		if (CommonUtil.getScreenDirection(getContext())==Configuration.ORIENTATION_LANDSCAPE){
			tv_content.setVisibility(View.GONE);
			tv_landscape_content.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void loadLayout() {
		this.setContentView(ResourceUtils.getLayoutId(mContext,"fy_permission_aync_dialog"));
	}

	@Override
	protected void processLogic() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Only closes the dialog through dismiss.
	 */
	public void dimiss() {
		this.dismiss();
	}

	/**
	 * Receives true when the user agreed and false otherwise.
	 */
	public interface ApplyPermissionCallBack {
		void applyCallBack(boolean isAgree);
	}
}
