/*
 * Ad result callback with no payload on either outcome.
 */
package com.lib.feiyou.sdk.callback;

public interface FYGGameAdApiCallback {
    void onSuccess();

    void onFailure();
}
