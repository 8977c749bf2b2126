/*
 * Helpers for the TapTap client app, toasts, dates and downloaded APK files. The install and
 * version checks pick a package name from TapTapKit's region, query the package manager, and turn
 * lookup failures into false or -1. The APK check returns -1, -2 or 0, and the other helpers read
 * a file into bytes and format second timestamps as dates.
 */
package com.taptap.sdk.kit.internal.extensions

import android.content.Context
import android.content.pm.PackageManager
import com.taptap.sdk.initializer.api.model.RegionType
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.utils.TapToast
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * TapTap 安装包名
 */
const val PACKAGE_NAME_CN = "com.taptap"

/**
 * TapTap 海外版安装包名
 */
const val PACKAGE_NAME_GLOBAL = "com.taptap.global"

/**
 * 无效的安装包版本号
 */
const val INVALID_PACKAGE_VERSION_CODE = -1

/**
 * getPackageInfo throws for a missing package, and runCatching maps that, or any other failure, to
 * false.
 */
fun isTapInstalled(): Boolean {
    return kotlin.runCatching {
        TapTapKit.context.packageManager.getPackageInfo(getTapPkgName(), 0) != null
    }.getOrElse { false }
}

fun getTapPkgName(): String {
    return if (TapTapKit.regionType == RegionType.CN) PACKAGE_NAME_CN else PACKAGE_NAME_GLOBAL
}

fun getTapVersionCode(): Int {
    // An absent app returns -1 here without a second lookup.
    if (!isTapInstalled()) {
        return INVALID_PACKAGE_VERSION_CODE
    }

    return kotlin.runCatching {
        val packageInfo = TapTapKit.context.packageManager.getPackageInfo(getTapPkgName(), 0)
        packageInfo?.versionCode ?: INVALID_PACKAGE_VERSION_CODE
    }.getOrElse {
        INVALID_PACKAGE_VERSION_CODE
    }
}

/**
 * Every showToast call shares this scope, so TapToast runs on the main thread whichever thread
 * calls it.
 */
private val mainScope = MainScope()

internal fun showToast(content: String): Job {
    return mainScope.launch { TapToast.showToast(content) }
}

/**
 * 秒级时间戳转换为日期字符串
 */
internal fun Int.toDateString(pattern: String = "yyyy.MM.dd"): String {
    // 1000L widens the value to Long before multiplying, so large second counts don't overflow
    // Int.
    val date = Date(this * 1000L)
    return SimpleDateFormat(pattern, Locale.getDefault()).format(date)
}

/**
 *  * 检查下载的更新文件是否合法的安装包
 *  *
 *  * @param context [Context]
 *  * @param file    [File]
 *  * @return -1:文件不存在或不是apk文件 -2:安装包已被损坏,无法安装 0:其他情况
 */
internal fun checkApkFile(context: Context, file: File?): Int {
    if (file == null || !file.exists()) {
        return -1
    }
    return try {
        // With no dot, lastIndexOf gives -1, so the whole name is compared; the comparison is
        // case-sensitive, so "a.APK" returns -1.
        val suffix = file.name.substring(file.name.lastIndexOf(".") + 1)
        if (suffix != "apk") {
            return -1
        }
        // A null archive info means the package manager couldn't parse the file, which yields -2.
        context.packageManager.getPackageArchiveInfo(
            file.path,
            PackageManager.GET_ACTIVITIES
        ) ?: return -2
        0
    } catch (e: Exception) {
        e.printStackTrace()
        0
    }
}

/**
 * File转换为ByteArray
 */
internal fun File.toByteArray(): ByteArray {
    return inputStream().use { it.readBytes() }
}
