/*
 * Process-wide compliance state, plus the shape of the real-name texts carried by a startup reply.
 * Every field in the text classes is optional and defaults to null, so a reply that leaves out any
 * level still decodes, and readers use safe calls down the chain.
 */
package com.taptap.sdk.compliance.internal

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The compliance session: the user startup checked, and the dialog texts the service sent. */
internal object TapComplianceSettings {
    /**
     * Set by startup and cleared by exit; every compliance request body carries it as user_id.
     */
    var userIdentifier: String? = null
    /**
     * The under-review toast reads authWaiting.title from here and shows empty text when any link
     * in the chain is null.
     */
    var realNameConfig: RealNameConfig? = null
}

@Serializable
internal data class RealNameConfig(@SerialName("real_name_text") val realNameText: RealNameText? = null)

@Serializable
internal data class RealNameText(
    @SerialName("tap_auth") val tapAuth: RealNamePrompt? = null,
    @SerialName("manual_auth") val manualAuth: RealNamePrompt? = null,
    @SerialName("auth_failed") val authFailed: RealNamePrompt? = null,
    @SerialName("auth_waiting") val authWaiting: RealNamePrompt? = null,
)

@Serializable
internal data class RealNamePrompt(
    val title: String? = null,
    val description: String? = null,
    @SerialName("positive_button_text") val positiveButtonText: String? = null,
    @SerialName("negative_button_text") val negativeButtonText: String? = null,
)
