/*
 * Serializable bridge request naming service, method and string arguments; absent fields decode as
 * empty strings.
 */
package com.taptap.sdk.kit.internal.enginebridge.command

import kotlinx.serialization.Serializable

@Serializable
data class Command(
    val service: String = "",
    val method: String = "",
    val args: String = ""
)
