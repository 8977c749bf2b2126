/*
 * Maps the interact type string from a DynamicAdConfig onto one guide widget class, handing the
 * context, widget and config to its constructor; every call builds a new widget. The feature
 * switch is read on each call, so changing it affects only widgets created afterwards.
 */
package com.bytedance.sdk.component.adexpress.dynamic.interact;

import android.content.Context;

import com.bytedance.sdk.component.adexpress.FeatureSwitch;
import com.bytedance.sdk.component.adexpress.config.AdSettings;
import com.bytedance.sdk.component.adexpress.dynamic.dynamicview.DynamicBaseWidget;
import com.bytedance.sdk.component.adexpress.dynamic.model.DynamicAdConfig;
import com.bytedance.sdk.component.adexpress.dynamic.model.ExtraAdConfig;

public class InteractWidgetFactory {

    /**
     * A new guide widget for the config's interact type, or null for a type that has no guide
     * here (the shake, rotate and wriggle types).
     */
    public static InteractWidget create(Context context, DynamicBaseWidget widget, DynamicAdConfig widgetConfig,
                                        ExtraAdConfig extraConfig, AdSettings adSettings) {
        // A config without interactType yields null here, and a switch on a null string throws
        // NullPointerException, hence the early return.
        String type = widgetConfig.getInteractType();
        if (type == null) {
            return null;
        }
        // Cases compare exact strings, so a value such as "02" or " 2" matches nothing and falls
        // to default.
        switch (type) {
            case "2":
            case "7":
                return new LongPressInteractWidget(context, widget, widgetConfig);
            case "5":
            case "12":
            case "14":
                return new BluePressInteractWidget(context, widget, widgetConfig);
            case "0":
            case "22":
            case "29":
                return new SlideUpInteractWidget<>(context, widget, widgetConfig);
            case "24":
                // With the switch on, 24 shakes and has no guide; off, it slides like 13.
                if (FeatureSwitch.isEnabled()) {
                    return null;
                }
            case "13":
                return new SlideRightInteractWidget(context, widget, widgetConfig);
            case "20":
                return new UnlockInteractWidget(context, widget, widgetConfig);
            default:
                return null;
        }
    }
}
