/*
 * Serializes a LoginRequest into the cloud service's login message with TapJson. The extra part is
 * first encoded to a JSON string, holding 1 for preApproved and 0 otherwise, and is then nested as
 * text inside data. The verifier goes out only as its code challenge.
 */
package com.taptap.sdk.login.internal.util

import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.handlers.cloud.NewCloudLoginMessage
import kotlinx.serialization.encodeToString

object AuthorizeUtils {

    /** The cloud service's login message for the request. */
    fun generate(messageId: String, isPortrait: Boolean, request: LoginRequest): String {
        val extra = TapJson.json.encodeToString(
            NewCloudLoginMessage.Data.Extra(if (request.preApproved) 1 else 0)
        )
        // The arguments are positional, so their order must match the NewCloudLoginMessage.Data
        // constructor.
        val data = NewCloudLoginMessage.Data(
            request.clientId,
            request.scopes,
            request.state,
            request.versionCode,
            isPortrait,
            request.info,
            request.trackInfo,
            request.loginVersion,
            request.responseType,
            request.redirectUri,
            CodeUtil.getCodeChallenge(request.codeVerifier),
            request.codeChallengeMethod,
            extra
        )
        return TapJson.json.encodeToString(NewCloudLoginMessage("login", messageId, data))
    }
}
