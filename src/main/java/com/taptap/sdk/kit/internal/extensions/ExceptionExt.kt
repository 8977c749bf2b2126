package com.taptap.sdk.kit.internal.extensions

import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttpException

/** The service refused the data, as opposed to a network or parse failure. */
internal fun TapTapException.isBusinessError(): Boolean = this is TapHttpException.ServerError
