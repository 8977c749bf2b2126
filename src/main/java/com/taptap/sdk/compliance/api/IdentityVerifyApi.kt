/*
 * Sends a name and an ID card number, together with the session's user id, to the manual identity
 * endpoint and parses the reply into an IdentityVerifyState. The callback runs on the main thread
 * through complianceRequest, and the user id is null when startup has not run.
 */
package com.taptap.sdk.compliance.api

import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.internal.complianceRequest
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.put

internal object IdentityVerifyApi {

    /** Manual verification of the session's user; a refusal arrives as TapHttpException.ServerError. */
    fun requestIdentityVerifyInfoManually(name: String, idCard: String, callback: TapTapCallback<IdentityVerifyState>) {
        complianceRequest("/anti-addiction/v1/identity/manual", callback,
            { TapJson.json.decodeFromJsonElement(IdentityVerifyState.serializer(), it) }) {
            put("name", name)
            put("id_card", idCard)
        }
    }
}
