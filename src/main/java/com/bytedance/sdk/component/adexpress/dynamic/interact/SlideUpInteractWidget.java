/*
 * Wraps a SlideUpView as an InteractWidget anchored at the bottom centre of its host. The
 * constructor stores the context, widget, config and a bottom offset, then calls the overridable
 * initView, which builds the view and its layout. start, stop and getView pass through to the
 * view, and getSlideUpView returns it cast to the type parameter E.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.util.DensityUtils;
import com.bytedance.sdk.component.adexpress.widget.SlideUpView;

public class SlideUpInteractWidget<E extends SlideUpView> implements InteractWidget {

	protected Context context;
	protected DynamicBaseWidget widget;
	protected DynamicAdConfig widgetConfig;
	protected SlideUpView slideUpView;
	/**
	 * Measured in dp and subtracted from the default 100 dp bottom margin.
	 */
	protected int bottomOffset;

	public SlideUpInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
		// Passes an offset of 0, which gives the full 100 dp margin.
		this(context, widget, widgetConfig, 0);
	}

	public SlideUpInteractWidget(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig, int offset) {
		this.bottomOffset = offset;
		this.context = context;
		this.widget = widget;
		this.widgetConfig = widgetConfig;
		// initView runs inside this constructor, so an override in a subclass executes before that
		// subclass's own field initialisers.
		initView();
	}

	protected void initView() {
		slideUpView = new SlideUpView(context, widgetConfig.getInteractType());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, (int) DensityUtils.dpToPx(context, 200));
		params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// For example, an offset of 0 gives 100 dp and an offset of 30 gives 70 dp. Any offset
		// above 100 makes the margin negative.
		params.bottomMargin = (int) DensityUtils.dpToPx(context, 100 - bottomOffset);
		slideUpView.setLayoutParams(params);
		// Any Throwable from setting the guide text is swallowed, and the view is left without
		// that text.
		try {
			slideUpView.setGuideText(widgetConfig.getGuideText());
		} catch (Throwable e) {
		}
	}

	@Override
	public ViewGroup getView() {
		return getSlideUpView();
	}

	@Override
	public void start() {
		slideUpView.startAnim();
	}

	@Override
	public void stop() {
		slideUpView.stopAnim();
	}

	/**
	 * The cast is unchecked, so a view that is not an E only fails with a ClassCastException where
	 * the caller uses the result as E.
	 */
	public E getSlideUpView() {
		return (E) slideUpView;
	}

}
