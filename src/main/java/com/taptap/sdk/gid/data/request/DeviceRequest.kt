/*
 * Pairs a platform string with a metadata string; kotlinx.serialization encodes both fields by
 * their property names.
 */
package com.taptap.sdk.gid.data.request

import kotlinx.serialization.Serializable

@Serializable
data class DeviceRequest (
    val platform:String,
    val metadata: String
)
