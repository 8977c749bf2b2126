/*
 * Payment outcome with no payload; neither success nor failure carries details.
 */
package com.zendeno.feiyousdk.callback;

public interface PayCallback {
    void onSuccess();

    void onFailure();
}
