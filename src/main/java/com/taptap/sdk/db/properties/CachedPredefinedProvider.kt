/*
 * Collects device, OS, identifier and app properties that take no event input, and returns a fresh
 * map on each call. Most values come from DeviceUtils, OSUtil and TapIdentifierUtil, and several
 * of them use the context in the options.
 */
package com.taptap.sdk.db.properties

import android.os.Build
import com.taptap.sdk.initializer.api.option.TapTapSdkOptions
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil
import com.taptap.sdk.kit.internal.utils.DeviceUtils
import com.taptap.sdk.kit.internal.utils.OSUtil

class CachedPredefinedProvider(
    private val options: TapTapSdkOptions,
) {

    fun provide(): Map<String, Any?> {
        val map = hashMapOf<String, Any?>()
        map["os"] = "Android"
        map["dv"] = DeviceUtils.getDeviceBrand()
        map["md"] = DeviceUtils.getDeviceModel()
        map["provider"] = DeviceUtils.getCarrier(options.context)
        map["cpu"] = DeviceUtils.getCPUAbi()
        map["total_rom"] = DeviceUtils.getDeviceTotalRom(options.context)
        map["total_ram"] = DeviceUtils.getDeviceTotalRam(options.context)
        map["hardWare"] = DeviceUtils.getCPUHardware()
        map["os_type"] = DeviceUtils.getOSType()
        // Both the custom OS name and its version are resolved from the device brand in
        // Build.BRAND.
        map["mos"] = OSUtil.getCustomOS(Build.BRAND)
        map["mosv"] = OSUtil.getCustomOSVersion(Build.BRAND)
        map["sv"] = DeviceUtils.getOS()
        map["install_uuid"] = TapIdentifierUtil.getInstallUUID()
        map["android_id"] = TapIdentifierUtil.getAndroidID(options.context)
        map["device_id5"] = TapIdentifierUtil.getUniqueDeviceId(options.context)
        // A gameVersion set in the options wins; null or empty falls back to the installed package
        // version, so a gameVersion of "" yields the package's own version.
        map["app_version"] =
            if (options.gameVersion.isNullOrEmpty()) {
                DeviceUtils.getPackageVersion(options.context)
            } else {
                options.gameVersion
            }
        // Fixed string, not read from any build setting.
        map["sdk_version"] = "4.8.2"
        return map
    }

}
