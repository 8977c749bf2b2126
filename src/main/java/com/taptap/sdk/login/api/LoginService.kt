/*
 * Marker contract for the login module in the service manager.
 */
package com.taptap.sdk.login.api

import com.taptap.sdk.servicemanager.ServiceManager

interface LoginService : ServiceManager.Service
