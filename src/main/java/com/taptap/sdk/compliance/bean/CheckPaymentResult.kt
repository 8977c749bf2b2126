package com.taptap.sdk.compliance.bean

import kotlinx.serialization.Serializable

/** status false: the payment is over the user's limit; description says why. */
@Serializable
data class CheckPaymentResult(val status: Boolean = false, val description: String? = null)
