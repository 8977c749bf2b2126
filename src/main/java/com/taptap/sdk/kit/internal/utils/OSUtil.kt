/*
 * Both lookups lowercase the brand, so "Xiaomi" and "XIAOMI" match the same entry; a null or
 * unknown brand gives null.
 */
package com.taptap.sdk.kit.internal.utils

/**
 * The maker's own system on top of Android, found by brand, with the version from its system
 * property; null for other brands.
 */
object OSUtil {

    /**
     * Each brand maps to a pair: the OS name, and the system property key that holds its version.
     */
    private val CUSTOM_OS = mapOf(
        "xiaomi" to ("MIUI" to "ro.miui.ui.version.name"),
        "redmi" to ("MIUI" to "ro.miui.ui.version.name"),
        "huawei" to ("EMUI" to "ro.build.version.emui"),
        "honor" to ("MagicOS" to "ro.build.version.magic"),
        "oppo" to ("ColorOS" to "ro.build.version.opporom"),
        "vivo" to ("OriginOS" to "ro.vivo.os.version"),
        "meizu" to ("Flyme" to "ro.build.display.id"),
    )

    fun getCustomOS(brand: String?): String? = CUSTOM_OS[brand?.lowercase()]?.first

    fun getCustomOSVersion(brand: String?): String? = CUSTOM_OS[brand?.lowercase()]?.let { (_, key) ->
        runCatching {
            // SystemProperties is reached by reflection; any failure, or an empty value, gives
            // null.
            Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
                .invoke(null, key) as String
        }.getOrNull()?.ifEmpty { null }
    }
}
