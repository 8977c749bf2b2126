/*
 * Success or failure outcome of an ad request, with no data either way.
 */
package com.zendeno.feiyousdk.callback;

public interface AdApiCallback {
    void onSuccess();

    void onFailure();
}
