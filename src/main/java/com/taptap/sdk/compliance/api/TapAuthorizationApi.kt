/*
 * Links a TapTap sign-in to compliance in two steps: a scoped login, then a request that carries
 * the account's identifiers. Login cancel, login failure and request failure each go straight to
 * the matching callback method, so exactly one callback method answers each call.
 */
package com.taptap.sdk.compliance.api

import android.app.Activity
import com.taptap.sdk.compliance.TapAuthorizationCallback
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.internal.complianceRequest
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.TapTapLogin
import kotlinx.serialization.json.put

internal object TapAuthorizationApi {

    /**
     * Signs in with TapTap for the compliance scope, then has the service take the real name of
     * that TapTap account: pass, under review, or none (the user verifies manually).
     */
    fun checkAuthorizationFromTapTap(activity: Activity, callback: TapAuthorizationCallback) {
        // Nothing is sent to the compliance service until the user completes this login.
        TapTapLogin.loginWithScopes(activity, arrayOf("public_profile", "compliance"), object : TapTapCallback<TapTapAccount> {
            override fun onSuccess(result: TapTapAccount) {
                complianceRequest("/anti-addiction/v1/identity/tap", object : TapTapCallback<IdentityVerifyState> {
                    override fun onSuccess(result: IdentityVerifyState) {
                        // Any other verify state, null included, sends the user to manual entry.
                        when (result.verifyState) {
                            "pass" -> callback.onSuccess(result)
                            "waiting" -> callback.goToUnderReview()
                            else -> callback.goToRealNameManual()
                        }
                    }

                    override fun onFail(exception: TapTapException) = callback.onFail(exception)
                }, { TapJson.json.decodeFromJsonElement(IdentityVerifyState.serializer(), it) }) {
                    // The union id and the access token's kid identify the account;
                    // complianceRequest adds the session's user_id alongside them.
                    put("union_id", result.unionId)
                    put("kid", result.accessToken.kid)
                }
            }

            override fun onFail(exception: TapTapException) = callback.onFail(exception)

            override fun onCancel() = callback.onCancel()
        })
    }
}
