/*
 * Wraps a SlideRightView as an InteractWidget. The constructor stores its arguments, then initView
 * builds the view, centres it at 120 dp high, sets the guide text and binds the widget's click
 * listener. start, stop and getView hand the animation and the view to the host.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;
import com.bytedance.sdk.component.adexpress.widget.SlideRightView;

public class SlideRightInteractWidget implements InteractWidget {

	private Context context;
	private DynamicBaseWidget widget;
	private DynamicAdConfig widgetConfig;
	private SlideRightView slideRightView;

	/**
	 * The three fields must be assigned before initView runs, because it reads all of them.
	 */
	public SlideRightInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
		this.context = context;
		this.widget = widget;
		this.widgetConfig = widgetConfig;
		initView();
	}

	private void initView() {
		slideRightView = new SlideRightView(context);
		// Only the height is fixed; the width follows the view's content.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, (int) DensityUtils.dpToPx(context, 120));
		params.gravity = Gravity.CENTER;
		slideRightView.setLayoutParams(params);
		// Turning clipping off lets the view's children draw beyond its bounds.
		slideRightView.setClipChildren(false);
		slideRightView.setGuideText(widgetConfig.getGuideText());
		// Binds the dynamic click directly, so a tap on the view fires it without a slide gesture.
		// This is skipped when widget is null.
		if (widget != null) {
			slideRightView.setOnClickListener(widget.getDynamicClickListener());
		}
	}

	@Override
	public void start() {
		// Guarded so that a call without a view is a no-op instead of a NullPointerException; stop
		// uses the same check.
		if (slideRightView != null) {
			slideRightView.startAnim();
		}
	}

	@Override
	public void stop() {
		if (slideRightView != null) {
			slideRightView.stopAnim();
		}
	}

	@Override
	public ViewGroup getView() {
		return slideRightView;
	}

}
