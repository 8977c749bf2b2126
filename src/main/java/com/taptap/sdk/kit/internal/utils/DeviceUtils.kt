/*
 * Reads device facts from Build constants and system services, one call per fact, with nothing
 * cached.
 */
package com.taptap.sdk.kit.internal.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.telephony.TelephonyManager

/**
 * Device facts for the analytics properties; sizes are in bytes.
 */
object DeviceUtils {

    fun getDeviceBrand(): String = Build.BRAND

    fun getDeviceModel(): String = Build.MODEL

    /**
     * Null when no TelephonyManager is returned.
     */
    fun getCarrier(context: Context): String? =
        (context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.networkOperatorName

    /**
     * The first, most preferred ABI; null only if the list is empty.
     */
    fun getCPUAbi(): String? = Build.SUPPORTED_ABIS.firstOrNull()

    /**
     * Total bytes of the volume that holds the app's files directory.
     */
    fun getDeviceTotalRom(context: Context): Long = StatFs(context.filesDir.path).totalBytes

    fun getDeviceTotalRam(context: Context): Long = memoryInfo(context).totalMem

    fun getCPUHardware(): String = Build.HARDWARE

    fun getOSType(): String = "Android"

    fun getOS(): String = Build.VERSION.RELEASE

    @Suppress("DEPRECATION")
    fun getPackageVersion(context: Context): String? =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName

    /** [width, height] in pixels. */
    fun getDeviceSize(context: Context): IntArray =
        context.resources.displayMetrics.let { intArrayOf(it.widthPixels, it.heightPixels) }

    /**
     * Bytes available to apps on the data partition, which excludes space reserved for the system.
     */
    fun getRemainingRomSize(): Long = StatFs(Environment.getDataDirectory().path).availableBytes

    fun getRemainingRamSize(context: Context): Long = memoryInfo(context).availMem

    /**
     * Fills a fresh MemoryInfo on every call, so total and free RAM are read live.
     */
    private fun memoryInfo(context: Context) = ActivityManager.MemoryInfo().also {
        (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it)
    }
}
