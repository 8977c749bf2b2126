/*
 * Converts the public sdk options into module-level options, then sets up login state and starts
 * analytics if a DBService is registered.
 */
package com.taptap.sdk.initializer.service

import android.content.Context
import com.taptap.sdk.core.DBService
import com.taptap.sdk.core.TapTapEventOptions
import com.taptap.sdk.core.TapTapSdkBaseOptions
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.initializer.api.service.InitializerService
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.servicemanager.ServiceManager
import org.json.JSONObject
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions as InitOptions

class InitializerServiceImpl : InitializerService {

    /**
     * TapTapEventOptions takes precedence; without it the deprecated fields of the sdk options
     * stand in for it.
     */
    @Suppress("DEPRECATION")
    override fun init(context: Context, sdkOptions: TapTapSdkOptions, options: List<TapTapSdkBaseOptions>) {
        // Only the first TapTapEventOptions in the list counts, and later ones are ignored. When
        // it is absent, a null properties object becomes an empty JSONObject.
        val eventOptions = options.filterIsInstance<TapTapEventOptions>().firstOrNull()
            ?: TapTapEventOptions.builder()
                .channel(sdkOptions.channel.orEmpty())
                .autoIAPEventEnabled(sdkOptions.autoIAPEventEnabled)
                .overrideBuiltInParameters(sdkOptions.overrideBuiltInParameters)
                .properties(sdkOptions.properties ?: JSONObject())
                .disableAutoLogDeviceLogin(sdkOptions.disableAutoLogDeviceLogin)
                .build()
        // An empty event channel falls back to the sdk options' channel, which may be null. For
        // example, event channel "" with sdk channel "store" gives "store".
        val initOptions = InitOptions(
            context = TapTapKit.context,
            region = TapTapKit.regionType,
            channel = eventOptions.channel.ifEmpty { sdkOptions.channel },
            gameVersion = sdkOptions.gameVersion,
        )
        // Account state is set up before analytics starts.
        AccountManager.init()
        // Does nothing when no DBService is registered.
        ServiceManager.getService(DBService::class.java)?.start(initOptions, eventOptions)
    }
}
