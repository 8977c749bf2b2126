package com.taptap.sdk.compliance.option

import com.taptap.sdk.core.TapTapSdkBaseOptions

/**
 * isTapUser: players verify through TapTap only; useManual: the authorization dialog offers
 * manual verification (shown when isTapUser is off).
 */
class TapTapComplianceOptions(val isTapUser: Boolean, val useManual: Boolean) : TapTapSdkBaseOptions
