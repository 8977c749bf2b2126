/*
 * A service that starts analytics, receiving both the SDK options and the event options.
 */
package com.taptap.sdk.core

import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.servicemanager.ServiceManager

interface DBService : ServiceManager.Service {
    /** Called once per TapTapSdk.init with the options in effect. */
    fun start(options: TapTapSdkOptions, eventOptions: TapTapEventOptions)
}
