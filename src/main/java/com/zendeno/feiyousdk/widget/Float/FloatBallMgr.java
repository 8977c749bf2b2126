/*
 * Shows a draggable floating logo in its own window over an activity, snaps it to the nearer side
 * edge on release, and tucks part of it past that edge after idle time. initFloatBall must run
 * first: it reads the screen size, builds the window params and view tree, adds the view through
 * the activity's WindowManager and starts the Timer. Until then the touch, timer and point methods
 * have no views or window to work on. Every touch cancels the pending hide task and dragging moves
 * the window. Release snaps the window and restarts the task, which posts a message that
 * handleMessage turns into a negative margin on the logo. A tap posts the stored role and server
 * names and, on code 0, starts Agreement. removeFloatball stops the Timer, drops queued messages
 * and detaches the window.
 */
package com.zendeno.feiyousdk.widget.Float;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.ui.Agreement;
import com.zendeno.feiyousdk.utils.AbScreenUtils;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatBallMgr implements View.OnTouchListener, View.OnClickListener, Handler.Callback, View.OnLongClickListener {
	
	private final static String TAG = "FloatBallMgr";
	
	/**
	 * Message.what value the TimerTask posts and handleMessage acts on; removeFloatball also uses
	 * it to drop queued messages.
	 */
	private final int HANDLER_TYPE_HIDE_LOGO = 100;
	private Handler mHander;
	Activity mActivity;
	private float mTouchStartX;
	private float mTouchStartY;
	WindowManager.LayoutParams mWMParams;
	int mWidthPixels;
	int mHeightPixels;
	WindowManager mWM;
	private ImageView mFloatball;
	private RelativeLayout mFloatLogoFra;
	private FrameLayout rootFloatView;
	private ImageView mFloatLoaderImv;
	private ImageView mFloatLoaderImvRight;
	/**
	 * True while a hide is pending: set by timerForHide, cleared by the first hide message
	 * handled, so the repeating task's later messages do nothing.
	 */
	private boolean isInitingLoader;
	private TimerTask mTimerTask;
	private Timer mTimer;
	/**
	 * Which edge the logo last snapped to; set on ACTION_UP and read by the hide step,
	 * resetLogoSize and showPoint.
	 */
	private boolean mIsRight;
	private AlertDialog isShowDialog = null;
	/**
	 * Whether a point image may be visible; a tap sets it false and showPoint sets it true again.
	 */
	private boolean isShowPint = true;

	private RelativeLayout floatLeft;
	private RelativeLayout floatRight;

	static FloatBallMgr sInstance = null;

	/**
	 * Lazy and unsynchronized; the no-argument constructor does not call initFloatBall, so this
	 * instance has no window until initFloatBall is called on it.
	 */
	public static FloatBallMgr getInstance() {
		if (sInstance == null) {
			sInstance = new FloatBallMgr();
		}
		return sInstance;
	}

	public FloatBallMgr() {
	}
	
	/**
	 * If no Activity is found in the context chain, initFloatBall returns at once and the object
	 * holds no views.
	 */
	public FloatBallMgr(Context context){
		Activity activity = scanForActivity(context);
		initFloatBall(activity);
	}

	/**
	 * Unwraps ContextWrapper layers recursively until an Activity appears; a chain that ends in
	 * any other context yields null.
	 */
	private static Activity scanForActivity(Context cont) {
		if (cont == null) {
			return null;
		} else if (cont instanceof Activity) {
			return (Activity)cont;
		} else if (cont instanceof ContextWrapper) {
			return scanForActivity(((ContextWrapper) cont).getBaseContext());
		} 
		return null;
	}

	public void initFloatBall(Activity activity){
		if(activity == null){
			return;
		}
		// Stops here so no window is added for an activity that is already going away.
		if(activity.isFinishing() || activity.isDestroyed()){
			return;
		}
		mActivity = activity;
		mWM = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mWM.getDefaultDisplay().getMetrics(dm);
		mWidthPixels = dm.widthPixels;
		mHeightPixels = dm.heightPixels;
		// The handler is bound to the calling thread's Looper, so the TimerTask's messages run
		// handleMessage there, not on the Timer thread, and it can change views.
		mHander = new Handler(this);
		// The service instance above only supplies display metrics; views are added through the
		// activity's own WindowManager.
		mWM = mActivity.getWindowManager();
		// initParams reads mHeightPixels, so it must follow the metrics; createView must run
		// before addView because addView needs rootFloatView.
		initParams();
		createView();//创建浮标Logo
		mWM.addView(rootFloatView, mWMParams);
		mTimer = new Timer();
		timerForHide();
	}

	/**
	 * While on the right edge this shows the left point image (mFloatLoaderImv), otherwise the
	 * right one, matching what the hide step shows for each edge.
	 */
	public void showPoint() {
		isShowPint = true;
		if (mIsRight) {
			Log.e("showPint","---Left showPoint----");
			showLeft();
		} else {
			Log.e("showPint","---Right showPoint----");
			showRight();
		}
	}

	private View createView() {
		rootFloatView = new FrameLayout(mActivity);
		FrameLayout.LayoutParams rootFmParams = ResourceUtils.createLayoutParams(AbScreenUtils.dp2px(mActivity,48),AbScreenUtils.dp2px(mActivity,48));
		rootFmParams.gravity = Gravity.CENTER;
		rootFloatView.setLayoutParams(rootFmParams);//只有floatlogo
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		mFloatLogoFra = (RelativeLayout) inflater.inflate(ResourceUtils.getLayoutId(mActivity, "fy_float"),null);
		RelativeLayout.LayoutParams fraParams = ResourceUtils.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity,48), AbScreenUtils.dp2px(mActivity,48));
		mFloatLogoFra.setLayoutParams(fraParams);
		floatLeft = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity,"rl_float_left"));
		mFloatball = mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "cs_iv_float"));
		RelativeLayout.LayoutParams invParams = ResourceUtils.createRelativeLayoutParams(AbScreenUtils.dp2px(mActivity,45), AbScreenUtils.dp2px(mActivity,45));
		mFloatball.setLayoutParams(invParams);
		mFloatball.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mFloatLoaderImv =mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "iv_float_point"));
		mFloatLoaderImvRight =mFloatLogoFra.findViewById(ResourceUtils.getId(mActivity, "iv_float_point_right"));
		// isShowPint starts true and mIsRight starts false, so the new logo shows the right point
		// image while it sits at the left edge.
		if (isShowPint) {
			showRight();
		}

		// 浮标出现时的缩放与渐显动画
		AnimationSet as = new AnimationSet(true);
		// Grows from half size with the pivot at the logo's own left edge and bottom (0.0, 1.0
		// relative to self).
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.0f, 0.5f, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		as.addAnimation(sa);
		as.addAnimation(aa);
		as.setDuration(500);
		AccelerateInterpolator aci = new AccelerateInterpolator();
		as.setInterpolator(aci);
		as.setFillAfter(false);

		as.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 创建旋转动画，但不会启动
				Animation loaderAnima = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_PARENT, 0.5f,
						RotateAnimation.RELATIVE_TO_PARENT, 0.5f);
				loaderAnima.setInterpolator(new LinearInterpolator());
				loaderAnima.setRepeatCount(-1);//设置重复次数
				loaderAnima.setDuration(800);
				// 设置重复模式
				loaderAnima.setRepeatMode(Animation.RESTART);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mFloatLogoFra.startAnimation(as);


		// Turning clipping off lets children draw outside their parent's bounds instead of being
		// cut at them.
		mFloatLogoFra.setClipChildren(false);
		mFloatLogoFra.setClipToPadding(false);
		rootFloatView.setClipChildren(false);
		rootFloatView.setClipToPadding(false);
		
		rootFloatView.addView(mFloatLogoFra);
		rootFloatView.setOnTouchListener(this);// 设置触摸监听Logo位置变化
		rootFloatView.setOnClickListener(this);// 设置点击事件
		rootFloatView.setOnLongClickListener(this);
		// UNSPECIFIED specs let the root take its content's natural size before the WRAP_CONTENT
		// window lays it out.
		rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return rootFloatView;
	}

	private void initParams(){
		mWMParams = new WindowManager.LayoutParams();
		// An application window type, added through the activity's WindowManager, so the window
		// belongs to that activity.
		mWMParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;//设置窗口的类型，应用窗口
		mWMParams.format = PixelFormat.TRANSLUCENT;//背景透明
		mWMParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE //窗口不获取焦点
		| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN//窗口布局在整个屏幕内
		| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH; //接收窗口之外的触屏事件通知
		mWMParams.gravity = Gravity.LEFT| Gravity.TOP;  //调整悬浮窗口至左上角，相当于绝对布局,方便于拖动位置（布局定位）
		// 以屏幕左上角为原点，设置x、y初始值，相对于gravity
		mWMParams.x = 0;
		// Starts at the left edge, three sevenths down: a 2340 px tall screen gives y = 2340 * 3 /
		// 7 = 1002.
		mWMParams.y = mHeightPixels * 3 / 7;
		mWMParams.width = WindowManager.LayoutParams.WRAP_CONTENT;// 设置悬浮窗口长宽数据 
		mWMParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Any touch cancels the pending hide so the logo is not tucked away mid-gesture; ACTION_UP
		// schedules a new one.
		removeTimerTask();
		
		int rawX = (int)event.getRawX();
		int rawY = (int)event.getRawY();

		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN: //事件类型
			mTouchStartX = event.getX(); //得到相对控件自己原点所在位置
			mTouchStartY = event.getY();
			// Resets size and margins so a logo tucked past the edge comes fully back before a
			// drag or tap.
			resetLogoSize();
			mWMParams.alpha = 1.0f;
			mWM.updateViewLayout(v, mWMParams);
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();  
			// The window moves only after the finger travels more than 3 px on both axes; its
			// top-left then follows the raw finger position, and the release is no click.
			if (Math.abs(mTouchStartX - moveX) > 3&& Math.abs(mTouchStartY - moveY) > 3) {
				v.setPressed(false);
				mWMParams.x = rawX; //重点中的重点，触点位置
				mWMParams.y =  rawY;
				mWM.updateViewLayout(v, mWMParams);//刷新显示 
				return false;
			}
			break;
		// Snaps to whichever half holds x: on a 1080 px wide screen x = 600 is at least 540, so x
		// becomes 1080 and mIsRight true; x = 300 goes to 0. The two conditions cover every x, so
		// one branch always runs, even after a plain tap.
		case MotionEvent.ACTION_UP:
			int x = mWMParams.x;
			if (x >= mWidthPixels / 2){
				mWMParams.x = mWidthPixels;
				mIsRight = true;
			}else if (mWMParams.x < mWidthPixels / 2){
				mIsRight = false;
				mWMParams.x = 0;
			}
			timerForHide();
			mWM.updateViewLayout(v, mWMParams);//刷新显示
			break;
		}
		// Returning false lets the view's own touch handling go on, so taps still reach onClick
		// and onLongClick.
		return false;
	}


	@Override
	public void onClick(View v) {
		openUserCenter();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case HANDLER_TYPE_HIDE_LOGO:
			// Only the first message after timerForHide does anything; later repeats of the Timer
			// find the flag cleared.
			if (isInitingLoader) { // 正在显示红包的缩回去判断
				isInitingLoader = false;
				FrameLayout.LayoutParams freParams = (FrameLayout.LayoutParams) mFloatLogoFra.getLayoutParams();

				RelativeLayout.LayoutParams invParams = (RelativeLayout.LayoutParams) mFloatLoaderImv.getLayoutParams();
				// Hides two fifths of the logo: a width of 135 px gives 135 * 2 / 5 = 54 px pushed
				// past the edge.
				int hideWidth = freParams.width * 2 / 5;
				if (mIsRight) {
					// The margin checks stop a second shift while the logo is already tucked;
					// resetLogoSize clears the margins again.
					if (freParams.rightMargin <= 0) {
							showLeft();
						freParams.setMargins(0, 0, -hideWidth, 0);
						mFloatLogoFra.setLayoutParams(freParams);
					}
				} else {
					if (freParams.leftMargin >= 0) {
						freParams.setMargins(-hideWidth, 0, 0, 0);
						mFloatLogoFra.setLayoutParams(freParams);
						showRight();
					}
				}
				// mWM is null after removeFloatball, so a message that arrives after removal does
				// not update a detached window.
				if(mWM == null){
					return false;
				}
				mWM.updateViewLayout(rootFloatView, mWMParams);
			}
			break;
		default:
			break;
		}

		return true;
	}
	/**
	 * Shows the right point image only while isShowPint is true; the left image is hidden in every
	 * case.
	 */
	private void showRight() {
		if (isShowPint) {
			mFloatLoaderImvRight.setVisibility(View.VISIBLE);
		} else {
			mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
		}
		mFloatLoaderImv.setVisibility(View.INVISIBLE);
	}

	/**
	 * Mirror of showRight: the left image follows isShowPint and the right image is always hidden.
	 */
	private void showLeft() {
		if (isShowPint) {
			mFloatLoaderImv.setVisibility(View.VISIBLE);
		} else {
			mFloatLoaderImv.setVisibility(View.INVISIBLE);
		}
		mFloatLoaderImvRight.setVisibility(View.INVISIBLE);
	}

	private FrameLayout.LayoutParams getImageViewLayoutParams() {
		FrameLayout.LayoutParams loaderParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		loaderParams.gravity = Gravity.CENTER;
		return loaderParams;
	}
	
	/**
	 * Replaces any earlier task so only one hide task is live. The first message comes after 3000
	 * ms and then every 3000 ms until the task is cancelled.
	 */
	private void timerForHide(){
		isInitingLoader = true;
		if(mTimerTask != null){
			try {
				mTimerTask.cancel();
				mTimerTask = null;
			} catch (Exception e) {
			}
		}
		mTimerTask = new TimerTask() {
			@Override
			public void run() {
				Message msg = mHander.obtainMessage();
				msg.what = HANDLER_TYPE_HIDE_LOGO;
				mHander.sendMessage(msg);
			}
		};
		// mTimer is null before initFloatBall and after removeFloatball, and then nothing is scheduled.
		if(isInitingLoader && mTimer != null){
			mTimer.schedule(mTimerTask, 3000, 3000);
		}
	}
	
	/**
	 * A cancelled TimerTask cannot be scheduled again, which is why timerForHide always builds a
	 * new one; the Timer itself stays alive.
	 */
	private void removeTimerTask(){
		if(mTimerTask != null){
			mTimerTask.cancel();
			mTimerTask = null;
		}
	}

	/**
	 * Cancels the Timer, drops hide messages already queued, then detaches the view only if it is
	 * attached. After this, timerForHide schedules nothing and handleMessage returns early.
	 */
	public void removeFloatball(){
		removeTimerTask();
		if(mTimer != null){
			mTimer.cancel();
			mTimer = null;
		}
		if(mHander != null){
			mHander.removeMessages(HANDLER_TYPE_HIDE_LOGO);
		}
		if(mWM != null){
			if(rootFloatView != null && rootFloatView.isAttachedToWindow()){
				mWM.removeView(rootFloatView);  
			}
			mWM = null;
		}
	}

	private void openUserCenter() {
		// Clearing the flag first makes both show methods hide their point images.
		isShowPint = false;
		showRight();
		showLeft();
		// Missing role or server names are sent as empty strings.
		String roleName = (String) SharedPreferenceUtil.getPreference(mActivity, "roleName","");
		String serverName = (String) SharedPreferenceUtil.getPreference(mActivity, "serverName","");
		HashMap<String, Object> mHashMap = new HashMap<>();
		mHashMap.put("server_name",serverName);
		mHashMap.put("role_name",roleName);
		ZendenoSDKMasterAsyTask.newInstance().doPost(mActivity, "https://sdk.vendor.example/go/user/keFuUrl", mHashMap, "正在打开个人中心", new ZendenoHttpCallBack() {
			@Override
			public void onResponse(String response) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("response", response);
				try {
					Log.e("ZENDENO","同步----getKefu="+response);
					JSONObject obj = new JSONObject(response);
					// optInt yields 0 when "code" is absent, so such a reply counts as success. A
					// missing "data" object throws JSONException, which ends in the network-error
					// toast.
					if (obj.optInt("code") == 0) {
						JSONObject data = obj.getJSONObject("data");
						String url = data.optString("url");
						// Agreement in "kf" mode fetches keFuUrl itself and shows the page.
						Intent intent = new Intent(mActivity, Agreement.class);
						intent.putExtra("type", "kf");
						mActivity.startActivity(intent);

                    } else {
                        String msg = obj.optString("msg");
                        Toast.makeText(mActivity, msg, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    Toast.makeText(mActivity, "网络异常", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

	/**
	 * New 45 dp params without margins undo a tuck, and their gravity keeps the logo against the
	 * edge it snapped to.
	 */
	private void resetLogoSize() {
		FrameLayout.LayoutParams wprParams = ResourceUtils.createLayoutParams(AbScreenUtils.dp2px(mActivity,45), AbScreenUtils.dp2px(mActivity,45));
		if (mIsRight) {
			wprParams.gravity = Gravity.RIGHT;
		} else {
			wprParams.gravity = Gravity.LEFT;
		}
		mFloatLogoFra.setLayoutParams(wprParams);
		mFloatLogoFra.setPadding(0, 0, 0, 0);
	}

	/**
	 * Returning true consumes the long press, so no click follows it on release.
	 */
	@Override
	public boolean onLongClick(View v) {
		return true;
	}
}
