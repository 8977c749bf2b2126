/*
 * Hosts one interaction guide over a dynamic ad widget. init asks InteractWidgetFactory for a
 * widget built from the config and stacks optional ripple and cover layers beneath its view.
 * applyInteractListener then picks a touch listener and click binding by interact type. Each
 * listener is built with this container as its InteractHost. startInteract and endInteract route
 * the outcome through performClick into the widget's dynamic click listener, then hide the
 * container unless the config keeps it visible. resumeInteract, pauseInteract and window
 * detachment start and stop the guide's animation.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.component.adexpress.FeatureSwitch;
import com.bytedance.sdk.component.adexpress.config.AdSettings;
import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.DefaultInteractTouchListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.LongPressInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.RotateInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.ShakeInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.SlideInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.SlideUpInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.TapInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.interact.listener.VolumeInteractListener;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.dynamic.model.ExtraAdConfig;
import com.bytedance.sdk.component.adexpress.widget.CircleLongPressView;
import com.bytedance.sdk.component.adexpress.widget.ClickSlideUpShakeView;
import com.bytedance.sdk.component.adexpress.widget.RippleView;
import com.bytedance.sdk.component.adexpress.widget.ShakeAnimationView;
import com.bytedance.sdk.component.adexpress.widget.WriggleGuideAnimationView;
import com.bytedance.sdk.component.utils.Logger;

public class InteractViewContainer extends FrameLayout implements InteractHost {

    private DynamicAdConfig widgetConfig;
    private DynamicBaseWidget widget;
    private ExtraAdConfig extraConfig;
    private AdSettings adSettings;
    private Context context;
    /**
     * Created once in init. When the factory returns null, the container gets no children, no
     * touch listener and no click binding.
     */
    private InteractWidget interactWidget;
    /**
     * Holds the same view the interact widget returns, cached so type-specific tagging and the
     * long press animation can reach it. It is null whenever interactWidget is null.
     */
    private View contentView;
    /**
     * Read once from the config in init; every type-based branch in this class compares against
     * it.
     */
    private String interactType;
    private RippleView rippleView;
    /**
     * Set by applyInteractListener. Its type decides whether onInterceptTouchEvent takes every
     * touch, and its absence turns performInteractClick into a no-op.
     */
    private OnTouchListener touchListener;
    private int interactParam;
    private boolean isReverse;

    /**
     * This constructor leaves extraConfig and adSettings null, so the factory receives null for
     * both.
     */
    public InteractViewContainer(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.widgetConfig = widgetConfig;
        init();
    }

    public InteractViewContainer(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig, ExtraAdConfig extraConfig, AdSettings adSettings) {
        super(context);
        this.context = context;
        this.widget = widget;
        this.widgetConfig = widgetConfig;
        this.extraConfig = extraConfig;
        this.adSettings = adSettings;
        init();
    }

    /**
     * Config values are read before the factory call and before applyInteractListener, which both
     * depend on them. Layers are added bottom up, so the guide view, added last, draws above any
     * ripple or cover.
     */
    private void init() {
        // Transparent by default; the mask flag or a type case in applyInteractListener may
        // replace this background later.
        setBackgroundColor(Color.TRANSPARENT);
        setClipChildren(false);
        setClipToPadding(false);
        interactType = widgetConfig.getInteractType();
        interactParam = widgetConfig.getInteractParam();
        isReverse = widgetConfig.isReverse();
        interactWidget = InteractWidgetFactory.create(context, widget, widgetConfig, extraConfig, adSettings);
        if (interactWidget != null) {
            contentView = interactWidget.getView();
            if (widgetConfig.isShowMask()) {
                // The mask background is applied only when the factory produced a widget.
                setBackgroundColor(Color.parseColor("#50000000"));
            }
            // Type "6" gets a ripple layer. It uses the custom background colour when that is
            // enabled and non-empty, otherwise a fixed default colour.
            if (TextUtils.equals(interactType, "6")) {
                if (widgetConfig.isCustomBackgroundEnabled() && !TextUtils.isEmpty(widgetConfig.getCustomBackgroundColor())) {
                    rippleView = new RippleView(context, DynamicAdConfig.parseColor(widgetConfig.getCustomBackgroundColor()));
                } else {
                    rippleView = new RippleView(context, Color.parseColor("#99000000"));
                }
                // The ripple sits in its own clipping frame, so its growth stays inside the
                // container's area even though the container itself does not clip its children.
                FrameLayout flClipRippleView = new FrameLayout(context);
                flClipRippleView.addView(rippleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                flClipRippleView.setClipChildren(true);
                addView(flClipRippleView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                // Posting defers the first ripple until the UI thread runs the queued task, which
                // is after the view changes made in this method.
                post(new Runnable() {
                    @Override
                    public void run() {
                        rippleView.startRipple();
                    }
                });
            }
            // For the types matched by isInteractType, a full-size cover view is added beneath the
            // guide when the feature switch is on. A custom colour that throws while parsing
            // leaves the default colour in place.
            if (isInteractType(interactType) && FeatureSwitch.isEnabled()) {
                int color = Color.parseColor("#99000000");
                if (widgetConfig.isCustomBackgroundEnabled() && !TextUtils.isEmpty(widgetConfig.getCustomBackgroundColor())) {
                    try {
                        color = DynamicAdConfig.parseColor(widgetConfig.getCustomBackgroundColor());
                    } catch (Exception e) {

                    }
                }
                View interactCoverView = new View(context);
                interactCoverView.setBackgroundColor(color);
                addView(interactCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            // The guide view is added last, so it draws above any ripple or cover layer.
            addView(interactWidget.getView());
            applyInteractListener(interactWidget.getView());
            setVisibility(VISIBLE);
        }
    }

    /**
     * Matches "24", "23", "25", "22" and "1"; these are exactly the types that can receive a cover
     * view in init.
     */
    private boolean isInteractType(String type) {
        return TextUtils.equals(type, "24") || TextUtils.equals(type, "23") || TextUtils.equals(type, "25") || TextUtils.equals(type, "22") || TextUtils.equals(type, "1");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchListener instanceof TapInteractListener) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * parentView is the guide's own view, passed to the listeners that take it. interactType must
     * not be null here, because a switch on a null String throws NullPointerException. An
     * unmatched type leaves touchListener null.
     */
    private void applyInteractListener(ViewGroup parentView) {
        if (contentView == null) {
            return;
        }
        switch (interactType) {
            case "24":
            case "13":
                // Type "24" uses the shake listener, and turns off the widget's clipping, only
                // when the feature switch is on. With the switch off, and always for "13", the
                // slide listener is used.
                if (interactType.equals("24") && FeatureSwitch.isEnabled()) {
                    widget.setClipChildren(false);
                    touchListener = new ShakeInteractListener(this);
                } else {
                    touchListener = new SlideInteractListener(this, interactParam);
                }
                break;
            case "23":
                // With the switch off, "23" and "25" get no listener, so performInteractClick does
                // nothing for them.
                if (FeatureSwitch.isEnabled()) {
                    touchListener = new ShakeInteractListener(this);
                }
                break;
            case "22":
                // With the switch off, "22" falls back to the slide up listener, which also
                // receives parentView.
                if (FeatureSwitch.isEnabled()) {
                    touchListener = new VolumeInteractListener(this, isReverse);
                } else {
                    touchListener = new SlideUpInteractListener(this, interactParam, parentView);
                }
                break;
            case "20":
                touchListener = new DefaultInteractTouchListener(this, interactParam, parentView);
                break;
            case "25":
                if (FeatureSwitch.isEnabled()) {
                    touchListener = new VolumeInteractListener(this, isReverse);
                }
                break;
            case "10":
                touchListener = new RotateInteractListener(this, interactParam, isReverse);
                break;
            case "29": {
                // Only the nested shake view of a ClickSlideUpShakeView is tagged. Unlike the
                // other tagged types, contentView itself is left untagged here.
                if (contentView != null && contentView instanceof ClickSlideUpShakeView) {
                    if (((ClickSlideUpShakeView) contentView).getShakeView() != null) {
                        ((ClickSlideUpShakeView) contentView).getShakeView().setTag(2);
                    }
                }
                touchListener = new SlideInteractListener(this, interactParam);
                break;
            }
            // "9" and "17" get no touch listener and only tag contentView. shouldBindClick also
            // excludes them, so no click is bound either.
            case "9":
            case "17":
                contentView.setTag(2);
                break;
            case "16":
            case "18": {
                // For "16" and "18", the nested layout of the matching view class is tagged first.
                // contentView is then tagged in both cases.
                if ("16".equals(interactType)) {
                    if (contentView != null && contentView instanceof ShakeAnimationView) {
                        if (((ShakeAnimationView) contentView).getShakeLayout() != null) {
                            ((ShakeAnimationView) contentView).getShakeLayout().setTag(2);
                        }
                    }
                } else if ("18".equals(interactType)) {
                    if (contentView != null && contentView instanceof WriggleGuideAnimationView) {
                        if (((WriggleGuideAnimationView) contentView).getWriggleLayout() != null) {
                            ((WriggleGuideAnimationView) contentView).getWriggleLayout().setTag(2);
                        }
                    }
                }
                contentView.setTag(2);
            }
            break;
            case "1":
            case "6":
                // The default background applies only when no usable custom colour is configured.
                if (!widgetConfig.isCustomBackgroundEnabled() || TextUtils.isEmpty(widgetConfig.getCustomBackgroundColor()))
                    setBackgroundColor(Color.parseColor("#80000000"));
                touchListener = new ShakeInteractListener(this);
                break;
            case "0":
                touchListener = new SlideInteractListener(this, interactParam);
                setBackgroundColor(Color.parseColor("#80000000"));
                break;
            // "5" has no break. After choosing its background, it falls through into "12" and gets
            // the same tap listener and tag.
            case "5":
                if (widgetConfig.isCustomBackgroundEnabled() && !TextUtils.isEmpty(widgetConfig.getCustomBackgroundColor())) {
                    setBackgroundColor(DynamicAdConfig.parseColor(widgetConfig.getCustomBackgroundColor()));
                } else {
                    setBackgroundColor(Color.parseColor("#80000000"));
                }
            case "12": {
                touchListener = new TapInteractListener(this);
                contentView.setTag(2);
            }
            break;
            case "14": {
                // Unlike "2" and "7", type "14" keeps the background chosen in init.
                touchListener = new LongPressInteractListener(this, this);
                break;
            }
            case "2":
            case "7": {
                setBackgroundColor(Color.parseColor("#80000000"));
                touchListener = new LongPressInteractListener(this, this);
                break;
            }
            case "11":
            case "8": {
                // Clipping is turned off on the widget and on its parent, so the guide can draw
                // outside both.
                widget.setClipChildren(false);
                widget.setClipChildren(false);
                ViewGroup tmpView = (ViewGroup) widget.getParent();
                if (tmpView != null) {
                    tmpView.setClipChildren(false);
                    tmpView.setClipToPadding(false);
                }
                touchListener = new ShakeInteractListener(this);
                break;
            }
            default:
                break;
        }

        // With no listener, the container keeps the default touch handling of FrameLayout.
        if (touchListener != null) {
            setOnTouchListener(touchListener);
        }

        // Lets a plain tap on the container fire the dynamic click.
        if (shouldBindClick()) {
            // This runs whether or not a touch listener was chosen, so a type that matched no case
            // still gets the click binding unless shouldBindClick excludes it.
            contentView.setTag(2);
            setOnClickListener(widget.getDynamicClickListener());
        }
    }

    /**
     * Reversed configs never bind the click. Both applyInteractListener and endInteract use this
     * check, so the excluded types can finish only through startInteract.
     */
    private boolean shouldBindClick() {
        if (widgetConfig.isReverse()) {
            return false;
        }
        //这些类型不直接响应点击跳转
        if (TextUtils.equals("9", interactType) || TextUtils.equals("16", interactType)
                || TextUtils.equals("17", interactType) || TextUtils.equals("18", interactType) || TextUtils.equals(
                "20", interactType) || TextUtils.equals("29", interactType) || TextUtils.equals("10", interactType)) {
            return false;
        }
        return true;
    }

    /**
     * Both this and pauseInteract are no-ops when the factory produced no widget.
     */
    public void resumeInteract() {
        if (interactWidget != null) {
            interactWidget.start();
        }
    }

    public void pauseInteract() {
        if (interactWidget != null) {
            interactWidget.stop();
        }
    }

    /**
     * Stops the animation when the container leaves the window. An exception from stop is logged
     * rather than propagated out of the detach callback.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            if (interactWidget != null) {
                interactWidget.stop();
            }
        } catch (Exception e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * Only type "2" with a CircleLongPressView content plays the press animation. Type "7" also
     * uses the long press listener, but gets no animation from this method or from stopLongPress.
     */
    public void startLongPress() {
        if (contentView == null) {
            return;
        }
        if (TextUtils.equals(interactType, "2")) {
            if (contentView instanceof CircleLongPressView) {
                ((CircleLongPressView) contentView).startPressAnim();
            }
        }
    }

    public void stopLongPress() {
        if (contentView == null) {
            return;
        }
        if (TextUtils.equals(interactType, "2")) {
            if (contentView instanceof CircleLongPressView) {
                ((CircleLongPressView) contentView).stopPressAnim();
            }
        }
    }

    @Override
    public void startInteract() {
        // Type "6" expands the ripple and clicks after 300 ms, type "20" clicks after 400 ms, and
        // any other type clicks at once. Type "6" does nothing when the ripple view is null.
        if (TextUtils.equals(interactType, "6")) {
            if (rippleView != null) {
                rippleView.expandRipple();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        performInteractClick();
                    }
                }, 300);
                return;
            }
        } else if (TextUtils.equals(interactType, "20")) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    performInteractClick();
                }
            }, 400);
            return;
        } else {
            performInteractClick();
        }
    }

    /**
     * Unlike startInteract, this path depends on shouldBindClick rather than on a listener
     * existing. As a result, reversed configs and the excluded types never fire a click here.
     */
    @Override
    public void endInteract() {
        if (shouldBindClick()) {
            setOnClickListener(widget.getDynamicClickListener());
            performClick();
            if (!widgetConfig.isKeepVisible()) {
                setVisibility(GONE);
            }
        }
    }

    /**
     * Does nothing when no touch listener was set. Rebinding before performClick sends the click
     * to the dynamic click listener, even for a type whose earlier binding shouldBindClick
     * skipped.
     */
    private void performInteractClick() {
        if (touchListener != null) {
            setOnClickListener(widget.getDynamicClickListener());
            performClick();
            if (!widgetConfig.isKeepVisible()) {
                // GONE hides the container and also removes it from layout.
                setVisibility(GONE);
            }
        }
    }
}
