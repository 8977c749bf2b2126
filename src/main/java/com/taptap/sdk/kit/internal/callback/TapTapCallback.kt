/*
 * Result callback: implementers must handle success and failure, while onCancel does nothing
 * unless overridden.
 */
package com.taptap.sdk.kit.internal.callback

import com.taptap.sdk.kit.internal.exception.TapTapException

interface TapTapCallback<RESULT : Any> {
    fun onSuccess(result: RESULT)
    fun onFail(exception: TapTapException)
    fun onCancel() {}
}
