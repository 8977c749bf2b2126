/*
 * Where a login started; its lowercase name is reported as the login type.
 */
package com.taptap.sdk.login.internal

enum class LoginEntrance {
    CLOUD,
    CLIENT,
    WEB
}
