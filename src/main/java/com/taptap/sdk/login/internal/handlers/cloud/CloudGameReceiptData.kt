package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.Serializable

/** The cloud service's receipt for the message with this id. */
@Serializable
data class CloudGameReceiptData(
    val id: String = "",
    val success: Boolean = false,
)
