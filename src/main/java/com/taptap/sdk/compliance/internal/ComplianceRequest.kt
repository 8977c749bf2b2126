/*
 * The shared request path for every compliance call. It builds the JSON body, runs the HTTP call
 * and the parsing on a new thread, and hands the outcome back through the main looper. Because of
 * this, callbacks never run on the calling thread synchronously.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.extensions.runOnMain
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/**
 * POSTs the body with the session's user to the compliance service off the main thread, and
 * answers the callback on the main thread with the parsed data or the failure.
 */
internal fun <T : Any> complianceRequest(
    path: String,
    callback: TapTapCallback<T>,
    parse: (JsonElement) -> T,
    body: JsonObjectBuilder.() -> Unit,
) {
    val json = buildJsonObject {
        // user_id is written first, so a key of the same name put by the caller's body would
        // replace it; the value is null before startup or after exit.
        put("user_id", TapComplianceSettings.userIdentifier)
        body()
    }
    thread {
        val result = try {
            // parse runs inside the try, so a TapTapException thrown while parsing also reaches
            // onFail.
            Result.success(parse(TapHttpUtil.request("POST", path, jsonBody = json)))
        } catch (e: TapTapException) {
            Result.failure(e)
        }
        runOnMain {
            // Only TapTapException is caught above, so the cast always holds.
            result.onSuccess { callback.onSuccess(it) }.onFailure { callback.onFail(it as TapTapException) }
        }
    }
}
