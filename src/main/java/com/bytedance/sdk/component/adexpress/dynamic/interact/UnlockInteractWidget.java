/*
 * Wraps a DynamicUnlockView as an InteractWidget placed at the bottom centre of its host. The
 * constructor sizes the view to its content, picks the bottom margin and sets the guide text.
 * start, stop and getView pass through to the view.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.FeatureSwitch;
import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;
import com.bytedance.sdk.component.adexpress.widget.DynamicUnlockView;

public class UnlockInteractWidget implements InteractWidget {

	private final DynamicUnlockView unlockView;

	public UnlockInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
		unlockView = new DynamicUnlockView(context);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// A positive configured margin always wins. Otherwise the margin is 0 dp with the feature
		// switch on and 120 dp with it off. For example, 40 gives 40 dp, while 0 with the switch
		// off gives 120 dp.
		params.bottomMargin = (int) DensityUtils.dpToPx(
				context, widgetConfig.getBottomMargin() > 0 ? widgetConfig.getBottomMargin() : FeatureSwitch.isEnabled() ? 0 : 120
		);
		unlockView.setLayoutParams(params);
		// With clipping off, the view's children can draw outside its bounds.
		unlockView.setClipChildren(false);
		unlockView.setText(widgetConfig.getGuideText());
	}

	@Override
	public ViewGroup getView() {
		return getUnlockView();
	}

	@Override
	public void start() {
		if (unlockView != null) {
			unlockView.startAnim();
		}
	}

	@Override
	public void stop() {
		if (unlockView != null) {
			unlockView.stopAnim();
		}
	}

	public DynamicUnlockView getUnlockView() {
		return unlockView;
	}

}
