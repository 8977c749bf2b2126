/*
 * Serializable record of an open id, which is null by default.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
internal data class TapTapAccountInternal(
    val openId: String? = null,
)
