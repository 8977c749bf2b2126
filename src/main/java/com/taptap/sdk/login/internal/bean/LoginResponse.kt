/*
 * Represents the outcome of a login, either decoded from JSON using the serialized names or
 * rebuilt from an Android Bundle through the string keys in the companion. parseFromBundle reads
 * the state key first and produces no response without it; every other value is optional.
 */
package com.taptap.sdk.login.internal.bean

import android.os.Bundle
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString

/**
 * Every field has a default, so JSON lacking a key still decodes; the JSON key "state" fills id.
 */
@Serializable
data class LoginResponse(
    @SerialName("state")
    val id: String = "",
    val token: AccessToken? = null,
    val code: String? = null,
    @SerialName("error_message")
    val errorMessage: String? = null,
    val cancel: Boolean = false,
    @SerialName("server_uri")
    val serverUri: String? = null,
) {
    companion object {
        const val RES_KEY_STATE = "com.taptap.sdk.response.state"
        const val RES_KEY_TOKEN = "com.taptap.sdk.response.token"
        const val RES_KEY_TOKEN_PARCELABLE = "com.taptap.sdk.response.token.parcel"
        const val RES_KEY_CODE = "com.taptap.sdk.response.code"
        const val RES_KEY_ERROR = "com.taptap.sdk.response.error"
        const val RES_KEY_CANCEL = "com.taptap.sdk.response.cancel"
        const val RES_KEY_SERVER_URI = "com.taptap.sdk.response.server_uri"

        /**
         * Returns null when the Bundle has no state string; other absent keys give null fields,
         * and cancel gives false.
         */
        fun parseFromBundle(data: Bundle): LoginResponse? {
            return data.getString(RES_KEY_STATE)?.let { id ->
                // Prefer the JSON-encoded token, fall back to the parcelable one
                val token = data.getString(RES_KEY_TOKEN)?.let { tokenJson ->
                    var decoded: AccessToken? = null
                    // An empty token string is skipped without logging and goes straight to the
                    // parcelable fallback.
                    if (tokenJson.isNotEmpty()) {
                        try {
                            decoded = TapJson.json.decodeFromString<AccessToken>(tokenJson)
                        } catch (e: Exception) {
                            // A malformed token is only logged, so parsing continues and the
                            // parcelable fallback is tried.
                            TapLogger.loge("TapJson", throwable = e)
                        }
                    }
                    // Reached whenever the JSON string was empty or failed to decode, so the token
                    // may still be null.
                    decoded ?: data.getParcelable(
                        RES_KEY_TOKEN_PARCELABLE
                    )
                } ?: data.getParcelable(RES_KEY_TOKEN_PARCELABLE)
                val code = data.getString(RES_KEY_CODE)
                val error = data.getString(RES_KEY_ERROR)
                val cancel = data.getBoolean(RES_KEY_CANCEL, false)
                val serverUri = data.getString(RES_KEY_SERVER_URI)
                LoginResponse(
                    id = id,
                    token = token,
                    code = code,
                    errorMessage = error,
                    cancel = cancel,
                    serverUri = serverUri
                )
            }
        }
    }
}
