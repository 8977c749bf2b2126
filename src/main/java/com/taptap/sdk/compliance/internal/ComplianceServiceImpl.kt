/*
 * An implementation of ComplianceService that adds no members.
 */
package com.taptap.sdk.compliance.internal

import com.taptap.sdk.compliance.api.ComplianceService

class ComplianceServiceImpl : ComplianceService
