package com.bytedance.sdk.component.adexpress.config;

/**
 * Ad settings handed through to the widget factory; no widget here reads any.
 */
public class AdSettings {
}
