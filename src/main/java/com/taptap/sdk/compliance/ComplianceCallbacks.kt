/*
 * Internal callback contracts that connect the compliance dialogs and TapTap authorization to
 * TapTapCompliance. TapTapCompliance answers a close with code 9002 and answers a real-name result
 * by rerunning startup. TapAuthorizationApi drives TapAuthorizationCallback from the verify state
 * the service returns.
 */
package com.taptap.sdk.compliance

import com.taptap.sdk.compliance.bean.IdentityVerifyState

internal interface RealNameVerifyCallback {
    fun onCloseRealName()
    fun onRealNameResult(state: IdentityVerifyState)
}

internal interface ComplianceAuthorizationCallback {
    fun onCloseRealName()
    fun goToRealNameManual(fromAuthorization: Boolean)
    fun onRealNameSuccess(state: IdentityVerifyState)
    fun goToUnderReview()
}

internal interface TapAuthorizationCallback {
    fun onSuccess(identifyState: IdentityVerifyState)
    fun onCancel()
    fun onFail(e: Throwable)
    fun goToUnderReview()
    fun goToRealNameManual()
}
