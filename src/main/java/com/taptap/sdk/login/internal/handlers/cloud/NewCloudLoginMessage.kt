/*
 * Models a login request message for kotlinx.serialization as an envelope holding a type, a
 * message id and a nested Data payload. Data renames every field to a "com.taptap.sdk.request."
 * key, and Extra is a separate class, since Data keeps extra as a plain String.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class NewCloudLoginMessage(
    val type: String,
    @SerialName("message_id")
    val messageId: String,
    val data: Data,
) {
    /**
     * Only codeChallenge has a default, so decoding fails when any other key is absent; scopes is
     * an Array, so generated equals compares it by reference.
     */
    @Serializable
    data class Data(
        @SerialName("com.taptap.sdk.request.client_id")
        val clientId: String,
        @SerialName("com.taptap.sdk.request.permissions")
        val scopes: Array<String>,
        @SerialName("com.taptap.sdk.request.state")
        val state: String,
        @SerialName("com.taptap.sdk.request.sdk_version")
        val sdkVersion: String,
        @SerialName("com.taptap.sdk.request.screen.portrait")
        val isPortrait: Boolean,
        @SerialName("com.taptap.sdk.request.info")
        val info: String,
        @SerialName("com.taptap.sdk.request.track_info")
        val trackInfo: String,
        @SerialName("com.taptap.sdk.request.login_version")
        val loginVersion: String,
        @SerialName("com.taptap.sdk.request.response_type")
        val responseType: String,
        @SerialName("com.taptap.sdk.request.redirect_uri")
        val redirectUri: String,
        @SerialName("com.taptap.sdk.request.code_challenge")
        val codeChallenge: String? = null,
        @SerialName("com.taptap.sdk.request.code_challenge_method")
        val codeChallengeMethod: String,
        @SerialName("com.taptap.sdk.request.extra")
        val extra: String,
    ) {
        /**
         * Carries the "preapproved" flag as an Int rather than a Boolean.
         */
        @Serializable
        data class Extra(
            @SerialName("preapproved")
            val preApproved: Int,
        )
    }
}
