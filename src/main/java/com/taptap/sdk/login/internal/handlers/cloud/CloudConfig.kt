/*
 * Serializable settings sent with the cloud service's initialize message: the package name, the
 * info and track info strings, and the login versions on offer.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Sent with "initialize"; the versions go under the same "cgpn" key the service answers with. */
@Serializable
data class CloudConfig(
    @SerialName("package_name")
    val packageName: String,
    val info: String,
    @SerialName("track_info")
    val trackInfo: String,
    @SerialName("cgpn")
    val cpgn: CPGNData,
) {
    /**
     * CPGNData is not a data class, so two CloudConfigs are equal only when they hold the same
     * CPGNData instance.
     */
    @Serializable
    class CPGNData(
        val versions: Array<String>,
    )
}
