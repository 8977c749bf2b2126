/*
 * The signed-in user: the token, the two ids, and profile fields that may be missing.
 */
package com.taptap.sdk.login

import kotlinx.serialization.Serializable

@Serializable
data class TapTapAccount(
    val accessToken: AccessToken,
    val openId: String,
    val unionId: String,
    val name: String?,
    val avatar: String?,
    val email: String?,
)
