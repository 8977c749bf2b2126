/*
 * Logs a login start at info level under the tag TapLoginLog, as in "login session=s1 {k=v}".
 */
package com.taptap.sdk.login.internal

import com.taptap.sdk.kit.internal.TapLogger

object LoginTracker {

    fun trackLoginStart(action: String, sessionId: String, extra: Map<String, String>) {
        TapLogger.logi("TapLoginLog", "$action session=$sessionId $extra")
    }
}
