/*
 * Models a login message as JSON through kotlinx.serialization: an outer envelope holds a type and
 * message id and wraps a Data payload, and @SerialName maps every property to its snake_case key.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class LegacyCloudLoginMessage(
    @SerialName("type")
    val type: String,
    @SerialName("message_id")
    val id: String,
    @SerialName("data")
    val data: Data
) {

    /**
     * Only codeChallenge has a default, so it alone may be missing from decoded JSON; every other
     * field, method included, is required.
     */
    @Serializable
    data class Data(
        @SerialName("client_id")
        val clientId: String,

        @SerialName("scopes")
        val scopes: Array<String>,
        @SerialName("state")
        val state: String,

        @SerialName("sdk_version")
        val sdkVersion: String,

        @SerialName("portrait")
        val isPortrait: Boolean,

        @SerialName("sdk_info")
        val sdkInfo: String,

        @SerialName("response_type")
        val responseType: String,

        @SerialName("code_challenge")
        val codeChallenge: String? = null,

        @SerialName("code_challenge_method")
        val method: String
    )

}
