/*
 * Marks the compliance module's service for ServiceManager and declares no members.
 */
package com.taptap.sdk.compliance.api

import com.taptap.sdk.servicemanager.ServiceManager

interface ComplianceService : ServiceManager.Service
