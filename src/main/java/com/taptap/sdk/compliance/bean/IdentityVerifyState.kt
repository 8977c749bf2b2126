package com.taptap.sdk.compliance.bean

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** verifyState: "pass", "waiting" (under review) or "fail". */
@Serializable
data class IdentityVerifyState(@SerialName("verify_state") val verifyState: String? = null)
