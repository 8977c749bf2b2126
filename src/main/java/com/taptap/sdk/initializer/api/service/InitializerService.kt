/*
 * Contract the service manager resolves in order to start every module from the sdk options and
 * the extra option objects.
 */
package com.taptap.sdk.initializer.api.service

import android.content.Context
import com.taptap.sdk.core.TapTapSdkBaseOptions
import com.taptap.sdk.core.TapTapSdkOptions
import com.taptap.sdk.servicemanager.ServiceManager

interface InitializerService : ServiceManager.Service {
    /** Starts the modules; called by TapTapSdk.init. */
    fun init(context: Context, sdkOptions: TapTapSdkOptions, options: List<TapTapSdkBaseOptions>)
}
