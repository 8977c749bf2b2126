/*
 * Declares no members and relies wholly on what LoginService itself provides.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.login.api.LoginService

class LoginServiceImpl : LoginService
