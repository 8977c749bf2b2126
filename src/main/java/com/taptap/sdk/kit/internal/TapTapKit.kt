/*
 * Process-wide SDK state that all modules read.
 */
package com.taptap.sdk.kit.internal

import android.content.Context
import com.taptap.sdk.initializer.api.model.RegionType

/**
 * Set by TapTapSdk.init before any module runs.
 */
object TapTapKit {
    /**
     * Reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    var regionType: RegionType = RegionType.CN
    var enableLog: Boolean = false
}
