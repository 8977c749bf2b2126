/*
 * Serializable envelope carrying a type, message_id and optional typed payload.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults make every field optional when decoding.
 */
@Serializable
data class CloudMessage<T>(
    val type: String = "",

    @SerialName("message_id")
    val messageId: String = "",
    val data: T? = null
)
