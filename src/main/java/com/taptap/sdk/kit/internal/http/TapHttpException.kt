/*
 * The two failure kinds of TapHttpUtil.request. The class is sealed, so a when over them is
 * exhaustive.
 */
package com.taptap.sdk.kit.internal.http

import com.taptap.sdk.kit.internal.bean.TapHttpResponseError
import com.taptap.sdk.kit.internal.exception.TapTapException

/**
 * ServerError takes its message from msg first, then from error, and uses a fixed text when the
 * error body could not be decoded.
 */
internal sealed class TapHttpException(message: String) : TapTapException(message) {

    /** The service refused the request. */
    class ServerError(val error: TapHttpResponseError?) :
        TapHttpException(error?.msg ?: error?.error ?: "server error")

    /** The request did not get through, or the answer could not be read. */
    class NetworkError(override val cause: Throwable) : TapHttpException(cause.toString())
}
