/*
 * A single success hook that receives the response text; there is no failure method.
 */
package com.zendeno.feiyousdk.callback;

public interface RenameCallback {
    void onSuccess(String response);
}
