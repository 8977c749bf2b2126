/*
 * Holds a decoded reply envelope, keeping its data payload as an undecoded JsonElement tree.
 */
package com.taptap.sdk.common.network.data.response

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class BaseResponse(
    val success: Boolean,
    val now: Int,
    val data: JsonElement
)
