/*
 * Decodes the initialize answer, whose cgpn object holds one version string.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.Serializable

/** The cloud service's answer to "initialize": the login version it speaks. */
@Serializable
data class CloudGameInitializeFinish(
    val cgpn: Cgpn,
) {
    /**
     * The version has no default, so an answer without it fails to decode.
     */
    @Serializable
    data class Cgpn(
        val version: String,
    )
}
