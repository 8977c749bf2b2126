/*
 * Single no-argument callback carrying no result.
 */
package com.lib.feiyou.sdk.callback;

public interface FYPermissionCallBack {
    void onPermission();
}
