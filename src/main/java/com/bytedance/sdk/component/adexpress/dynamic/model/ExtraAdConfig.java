package com.bytedance.sdk.component.adexpress.dynamic.model;

/**
 * Extra ad config handed through to the widget factory; no widget here reads any.
 */
public class ExtraAdConfig {
}
