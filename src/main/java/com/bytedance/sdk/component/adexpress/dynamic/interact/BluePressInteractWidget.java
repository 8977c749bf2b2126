/*
 * Builds the blue press guide as an InteractWidget. The constructor sizes and positions a
 * BluePressInteractView from the widget's dynamic width and the config's scales and offsets.
 * start, stop and getView then hand the animation and the view to whichever host adds it.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;
import com.bytedance.sdk.component.adexpress.widget.BluePressInteractView;

public class BluePressInteractWidget implements InteractWidget {

	private BluePressInteractView bluePressView;

	public BluePressInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
		// A scale of 0 is treated as 1, so an unset scale leaves the size unchanged.
		double widthScale = widgetConfig.getWidthScale();
		if(widthScale == 0){
			widthScale = 1;
		}
		double heightScale = widgetConfig.getHeightScale();
		if(heightScale == 0){
			heightScale = 1;
		}
		// Both sides are derived from the dynamic width. For example, a width of 300 with both
		// scales at 1 gives 96 by 96 px.
		int width = (int) (widget.getDynamicWidth() * 0.32 * widthScale);
		int height = (int) (widget.getDynamicWidth() * 0.32 * heightScale);
		bluePressView = new BluePressInteractView(context, width, height);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
		params.gravity = Gravity.CENTER;
		// The configured offsets are shifted by fixed dp amounts and then converted to px. With
		// CENTER gravity, these margins nudge the view away from the centre.
		params.topMargin = (int) DensityUtils.dpToPx(context, widgetConfig.getOffsetY() - 7);
		params.leftMargin = (int) DensityUtils.dpToPx(context, widgetConfig.getOffsetX() - 3);
		bluePressView.setLayoutParams(params);
	}

	@Override
	public void start() {
		bluePressView.startAnim();
	}

	@Override
	public void stop() {
		bluePressView.stopAnim();
	}

	@Override
	public ViewGroup getView() {
		return bluePressView;
	}

}
