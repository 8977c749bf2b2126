/*
 * The central init point. It writes the context, region and log switch into TapTapKit, stores the
 * options for modules to read, and forwards everything to the InitializerService when
 * ServiceManager has one. Each call overwrites the previous call's options.
 */
package com.taptap.sdk.core

import android.content.Context
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.initializer.api.service.InitializerService
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.servicemanager.ServiceManager

object TapTapSdk {

    /** The options of the last init; the modules read their own kind from [options]. */
    lateinit var sdkOptions: TapTapSdkOptions
        private set
    var options: List<TapTapSdkBaseOptions> = emptyList()
        private set

    /**
     * region 0 is CN and 1 is GLOBAL. The extra options (TapTapComplianceOptions,
     * TapTapEventOptions) are kept for their modules.
     */
    @JvmStatic
    fun init(context: Context, sdkOptions: TapTapSdkOptions, vararg options: TapTapSdkBaseOptions) {
        // Prefers the application context, falling back to the given one when that is null.
        TapTapKit.context = context.applicationContext ?: context
        // The region is an index into RegionType.entries, and a value outside it throws
        // IndexOutOfBoundsException before the options are stored.
        TapTapKit.regionType = RegionType.entries[sdkOptions.region]
        TapTapKit.enableLog = sdkOptions.enableLog
        this.sdkOptions = sdkOptions
        this.options = options.toList()
        // When no InitializerService is registered, init stops here without notice; the original
        // context, not the application one, is passed on.
        ServiceManager.getService(InitializerService::class.java)?.init(context, sdkOptions, this.options)
    }
}
