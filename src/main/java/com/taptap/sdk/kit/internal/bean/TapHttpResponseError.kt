/*
 * HTTP error body model; absent keys decode to null, and description reads the error_description
 * key.
 */
package com.taptap.sdk.kit.internal.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class TapHttpResponseError(
    val code: Int? = null,
    val msg: String? = null,
    val error: String? = null,
    @SerialName("error_description") val description: String? = null
)
