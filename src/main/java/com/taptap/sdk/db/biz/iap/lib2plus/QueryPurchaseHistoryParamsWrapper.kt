/*
 * Builds a billing-library QueryPurchaseHistoryParams object through reflection, so the library is
 * never referenced directly. ensureReflectParams looks up the class, its Builder and three
 * methods, and stores them in reflectParams only when all five lookups are non-null.
 * getQueryPurchaseHistoryParams then chains newBuilder, setProductType and build, and returns null
 * at the first step that yields null.
 */
package com.taptap.sdk.db.biz.iap.lib2plus

import com.taptap.sdk.db.biz.iap.common.InAppPurchaseUtils
import java.lang.reflect.Method

/**
 * Google billing library QueryPurchaseHistoryParams 包装类
 */
internal class QueryPurchaseHistoryParamsWrapper : IParamsWrapper {

    /**
     * Stays null until a lookup run finds every class and method; a later run that finds fewer
     * leaves the earlier value in place.
     */
    private var reflectParams: ReflectParams? = null

    /**
     * Runs the full lookup on every call, even once reflectParams is already set.
     */
    private fun ensureReflectParams() {
        val queryPurchaseHistoryParamsClazz =
            InAppPurchaseUtils.getClass("com.android.billingclient.api.QueryPurchaseHistoryParams")
        val builderClazz =
            InAppPurchaseUtils.getClass("com.android.billingclient.api.QueryPurchaseHistoryParams\$Builder")
        if (queryPurchaseHistoryParamsClazz != null && builderClazz != null) {
            val newBuilderMethod =
                InAppPurchaseUtils.getMethod(queryPurchaseHistoryParamsClazz, "newBuilder")
            val setProductTypeMethod =
                InAppPurchaseUtils.getMethod(builderClazz, "setProductType", String::class.java)
            val buildMethod = InAppPurchaseUtils.getMethod(builderClazz, "build")

            if (newBuilderMethod != null && setProductTypeMethod != null && buildMethod != null) {
                reflectParams = ReflectParams(queryPurchaseHistoryParamsClazz, builderClazz, newBuilderMethod, setProductTypeMethod, buildMethod)
            }
        }
    }

    /**
     * Returns the built params as Any, or null when productType is null or empty, when the lookups
     * fail, or when any reflective step gives null.
     */
    fun getQueryPurchaseHistoryParams(productType: String?): Any? {
        if (productType.isNullOrEmpty()) {
            return null
        }

        ensureReflectParams()

        val params = reflectParams ?: return null

        // QueryPurchaseHistoryParams.newBuilder().setProductType(productType).build() via reflection
        var builder: Any? = InAppPurchaseUtils.invokeMethod(
            params.queryPurchaseHistoryParamsClazz,
            params.newBuilderMethod,
            null
        )
        // newBuilder is called with a null receiver because it is static; without a builder,
        // setProductType has nothing to act on.
        if (builder == null) {
            return null
        }

        // The value returned by setProductType, not the first builder, is what gets passed to
        // build.
        builder = InAppPurchaseUtils.invokeMethod(params.builderClazz, params.setProductType, builder, productType)
        if (builder != null) {
            return InAppPurchaseUtils.invokeMethod(params.builderClazz, params.buildMethod, builder)
        }

        return null
    }

    /**
     * Gives IParamsWrapper callers the resolved classes and methods, or null if any of them is
     * missing.
     */
    override fun getReflectParams(): ReflectParams? {
        ensureReflectParams()
        return reflectParams
    }

    /**
     * Every field is non-null, so an instance exists only when all five lookups succeeded.
     */
    data class ReflectParams(
        internal val queryPurchaseHistoryParamsClazz: Class<*>,
        internal val builderClazz: Class<*>,
        /**
         * QueryPurchaseHistoryParams.newBuilder()
         */
        internal val newBuilderMethod: Method,

        /**
         * QueryPurchaseHistoryParams.Builder.setProductType(String)
         */
        internal val setProductType: Method,

        /**
         * QueryPurchaseHistoryParams.Builder.build()
         */
        internal val buildMethod: Method
    )
}
