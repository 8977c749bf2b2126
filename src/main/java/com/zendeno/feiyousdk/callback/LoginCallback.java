/*
 * Login outcome: a JSON string on success, an int code on failure.
 */
package com.zendeno.feiyousdk.callback;

public interface LoginCallback {
    void onSuccess(String json);

    void onFailure(int code);
}
