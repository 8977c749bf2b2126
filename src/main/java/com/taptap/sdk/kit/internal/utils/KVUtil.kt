/*
 * Opens the named private SharedPreferences on every call through the global context, so
 * TapTapKit.context must be set first.
 */
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.content.SharedPreferences
import com.taptap.sdk.kit.internal.TapTapKit

/**
 * String values in the SharedPreferences file named spName.
 */
object KVUtil {

    private fun prefs(spName: String): SharedPreferences =
        TapTapKit.context.getSharedPreferences(spName, Context.MODE_PRIVATE)

    fun putString(key: String, value: String?, spName: String) {
        // apply writes asynchronously; a null value removes the key.
        prefs(spName).edit().putString(key, value).apply()
    }

    fun getString(key: String, spName: String): String? = prefs(spName).getString(key, null)

    fun remove(key: String, spName: String) {
        prefs(spName).edit().remove(key).apply()
    }
}
