/*
 * Marks a service kind for ServiceManager lookups and declares no members.
 */
package com.taptap.sdk.common.services

import com.taptap.sdk.servicemanager.ServiceManager

interface AuthorizationService : ServiceManager.Service
