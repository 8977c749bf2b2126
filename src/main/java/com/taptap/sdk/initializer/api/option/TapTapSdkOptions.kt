package com.taptap.sdk.initializer.api.option

import android.content.Context
import com.taptap.sdk.initializer.api.model.RegionType

/**
 * The settings the modules read once TapTapSdk.init has run.
 */
class TapTapSdkOptions(
    val context: Context,
    val region: RegionType,
    val channel: String?,
    val gameVersion: String?,
)
