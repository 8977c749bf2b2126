/*
 * Init callback with a success signal only, no failure path.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGameInitCallBack {
    void onSuccess();
}
