/*
 * Declares no members and relies wholly on what AuthorizationService itself provides.
 */
package com.taptap.sdk.login.internal.service

import com.taptap.sdk.common.services.AuthorizationService

class AuthorizationServiceImpl : AuthorizationService
