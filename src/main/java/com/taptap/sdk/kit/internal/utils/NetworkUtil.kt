/*
 * Reports the active connection's kind through the deprecated NetworkInfo API.
 */
package com.taptap.sdk.kit.internal.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Every call here goes through deprecated ConnectivityManager members, hence the suppression.
 */
@Suppress("DEPRECATION")
object NetworkUtil {

    /**
     * Null when no network is active.
     */
    private fun activeNetwork(context: Context): NetworkInfo? =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo

    /** WIFI, MOBILE, ... or "none" when offline. */
    fun getConnectedType(context: Context): String =
        activeNetwork(context)?.takeIf { it.isConnected }?.typeName ?: "none"

    /** The mobile network's kind (LTE, NR, ...); empty on Wi-Fi or offline. */
    fun getNetworkType(context: Context): String =
        activeNetwork(context)?.takeIf { it.type == ConnectivityManager.TYPE_MOBILE }?.subtypeName.orEmpty()
}
