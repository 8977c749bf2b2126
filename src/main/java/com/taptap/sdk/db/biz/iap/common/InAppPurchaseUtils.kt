/*
 * Finds billing-library classes and methods by name and calls them by reflection. Any thrown error
 * turns into null, so callers can probe for an optional library without try blocks.
 */
package com.taptap.sdk.db.biz.iap.common

import java.lang.reflect.Method

/**
 * Reflection on the billing library, which the app may not carry: every lookup or call that fails
 * answers null.
 */
internal object InAppPurchaseUtils {

    /**
     * Null when the class is absent or fails to load.
     */
    fun getClass(name: String): Class<*>? = runCatching { Class.forName(name) }.getOrNull()

    fun getMethod(clazz: Class<*>, name: String, vararg paramTypes: Class<*>): Method? =
        runCatching { clazz.getMethod(name, *paramTypes) }.getOrNull()

    /** [receiver] is null for a static method of [clazz]. */
    @Suppress("UNUSED_PARAMETER")
    fun invokeMethod(clazz: Class<*>, method: Method, receiver: Any?, vararg args: Any?): Any? =
        runCatching { method.invoke(receiver, *args) }.getOrNull()
}
