/*
 * Reports whether an exit request succeeded or failed, with no data.
 */
package com.zendeno.feiyousdk.callback;

public interface ExitCallback {
    void onSuccess();

    void onFailure();
}
