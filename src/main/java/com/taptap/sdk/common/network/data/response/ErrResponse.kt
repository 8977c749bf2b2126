/*
 * Holds a decoded error reply; since no field has a default, decoding fails when any key is
 * missing.
 */
package com.taptap.sdk.common.network.data.response

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ErrResponse(
    val code: Int,
    val msg: String,
    val error: String,
    @SerialName("error_description")
    val description: String
)
