package com.zendeno.feiyousdk.http;

/**
 * Answer of a ZendenoSDKMasterAsyTask request, always on the main thread.
 */
public interface ZendenoHttpCallBack {
    /** The body of a 2xx answer. */
    void onResponse(String response);

    /** Transport error or a non-2xx answer. */
    void onCancel();
}
