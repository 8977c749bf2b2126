/*
 * Result callback: onSuccess carries a typed result, onFailed an FYGameErrorInfo.
 */
package com.lib.feiyou.sdk.callback;

import com.lib.feiyou.sdk.FYGameErrorInfo;

public interface FYGameCallBack<T> {
    void onSuccess(T result);

    void onFailed(FYGameErrorInfo errorInfo);
}
