/*
 * Thin wrapper over android.util.Log that checks the global log switch on every call.
 */
package com.taptap.sdk.kit.internal

import android.util.Log

/**
 * Logs only when TapTapSdkOptions.enableLog is on.
 */
object TapLogger {

    fun logi(tag: String?, message: String?) {
        if (TapTapKit.enableLog) Log.i(tag, message.orEmpty())
    }

    fun loge(
        tag: String?,
        message: String? = null,
        throwable: Throwable? = null,
    ) {
        // A null message is logged as an empty string.
        if (TapTapKit.enableLog) Log.e(tag, message.orEmpty(), throwable)
    }
}
