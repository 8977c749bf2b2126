/*
 * Wraps one JSONObject and reads each setting from it on every call, without caching, so later
 * changes to that object show through. Missing keys give the opt fallbacks: null strings, false,
 * and zero numbers.
 */
package com.bytedance.sdk.component.adexpress.dynamic.model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * Interaction settings of one dynamic ad, read from its JSON config. Lengths are in dp; a scale of 0
 * means unset.
 */
public class DynamicAdConfig {

    private final JSONObject json;

    public DynamicAdConfig(JSONObject json) {
        this.json = json;
    }

    /** Throws IllegalArgumentException for a string that is no colour. */
    public static int parseColor(String color) {
        // Accepts #RRGGBB and #AARRGGBB forms, plus the colour names Color.parseColor knows.
        return Color.parseColor(color);
    }

    public String getInteractType() {
        return json.optString("interactType", null);
    }

    public int getInteractParam() {
        // optInt coerces where it can, so a string "30" or a double 30.7 gives 30; anything else
        // gives 0, which the slide listeners treat as 50.
        return json.optInt("interactParam");
    }

    public boolean isReverse() {
        // optBoolean also accepts the strings "true" and "false", ignoring case.
        return json.optBoolean("reverse");
    }

    public boolean isShowMask() {
        return json.optBoolean("showMask");
    }

    public boolean isCustomBackgroundEnabled() {
        return json.optBoolean("customBackgroundEnabled");
    }

    public String getCustomBackgroundColor() {
        return json.optString("customBackgroundColor", null);
    }

    public boolean isKeepVisible() {
        return json.optBoolean("keepVisible");
    }

    public String getGuideText() {
        return json.optString("guideText", null);
    }

    public double getWidthScale() {
        return json.optDouble("widthScale", 0);
    }

    public double getHeightScale() {
        return json.optDouble("heightScale", 0);
    }

    public float getOffsetX() {
        return (float) json.optDouble("offsetX", 0);
    }

    public float getOffsetY() {
        return (float) json.optDouble("offsetY", 0);
    }

    public float getBottomMargin() {
        return (float) json.optDouble("bottomMargin", 0);
    }
}
