/*
 * Wraps one string id; kotlinx.serialization decodes it from an object whose key is "id".
 */
package com.taptap.sdk.gid.data.response

import kotlinx.serialization.Serializable

@Serializable
data class Gid(
    val id: String
)
