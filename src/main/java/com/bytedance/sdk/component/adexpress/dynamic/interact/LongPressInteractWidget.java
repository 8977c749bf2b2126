/*
 * Wraps a CircleLongPressView as an InteractWidget. The constructor gives the view a centred 180
 * dp square layout and the config's guide text. The interface methods pass straight through to the
 * view's animation and to the view itself.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;
import com.bytedance.sdk.component.adexpress.widget.CircleLongPressView;

public class LongPressInteractWidget implements InteractWidget {

	private CircleLongPressView longPressView;

	public LongPressInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
		longPressView = new CircleLongPressView(context);
		// The size is converted from dp, so the circle keeps the same physical size at every
		// screen density.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) DensityUtils.dpToPx(context, 180),
				(int) DensityUtils.dpToPx(context, 180));
		params.gravity = Gravity.CENTER;
		longPressView.setLayoutParams(params);
		longPressView.setGuideText(widgetConfig.getGuideText());
	}

	@Override
	public ViewGroup getView() {
		// Returns the single view created in the constructor; getLongPressView exposes the same
		// instance with its concrete type.
		return getLongPressView();
	}

	@Override
	public void start() {
		longPressView.startAnim();
	}

	@Override
	public void stop() {
		longPressView.stopAnim();
	}

	public CircleLongPressView getLongPressView() {
		return longPressView;
	}

}
