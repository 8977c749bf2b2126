/*
 * A marker type with no methods, passed to onCheckUpdate.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGameUpdateCallback {
}
