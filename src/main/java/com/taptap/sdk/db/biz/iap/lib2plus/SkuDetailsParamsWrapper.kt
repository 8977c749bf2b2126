/*
 * Builds a billing-library SkuDetailsParams object through reflection. ensureReflectParams
 * resolves SkuDetailsParams, its Builder and four methods, and sets reflectParams only when all
 * six are found. getSkuDetailsParams then calls newBuilder statically and threads the returned
 * builder through setType, setSkusList and build, stopping with null at the first null result.
 * getReflectParams exposes the same lookup through IParamsWrapper.
 */
package com.taptap.sdk.db.biz.iap.lib2plus

import com.taptap.sdk.db.biz.iap.common.InAppPurchaseUtils
import java.lang.reflect.Method

/**
 * Google billing library SkuDetailsParams 包装类
 */
internal class SkuDetailsParamsWrapper : IParamsWrapper {

    /**
     * Null until a lookup run finds every member; a later run that fails keeps the earlier value.
     */
    private var reflectParams: ReflectParams? = null

    /**
     * Repeats all six lookups on each call, even when reflectParams is already set.
     */
    private fun ensureReflectParams() {
        val skuDetailsParamsClazz =
            InAppPurchaseUtils.getClass("com.android.billingclient.api.SkuDetailsParams")
        val builderClazz =
            InAppPurchaseUtils.getClass("com.android.billingclient.api.SkuDetailsParams\$Builder")
        if (skuDetailsParamsClazz != null && builderClazz != null) {

            val newBuilderMethod =
                InAppPurchaseUtils.getMethod(skuDetailsParamsClazz, "newBuilder")
            val setTypeMethod = InAppPurchaseUtils.getMethod(builderClazz, "setType", String::class.java)
            // Matched by the raw List class because generic types are erased at runtime, so a
            // List<String> argument fits this parameter.
            val setSkusListMethod = InAppPurchaseUtils.getMethod(
                builderClazz,
                "setSkusList",
                List::class.java
            )

            val buildMethod = InAppPurchaseUtils.getMethod(builderClazz, "build")

            if (newBuilderMethod != null && setTypeMethod != null && setSkusListMethod != null && buildMethod != null) {
                reflectParams = ReflectParams(skuDetailsParamsClazz, builderClazz, newBuilderMethod, setTypeMethod, setSkusListMethod, buildMethod)
            }
        }
    }

    /**
     * Both inputs must be non-empty: a non-empty skuType with skuIDs = emptyList() returns null
     * before any reflection runs.
     */
    fun getSkuDetailsParams(skuType: String?, skuIDs: List<String>?): Any? {
        if (skuType.isNullOrEmpty()) {
            return null
        }

        if (skuIDs.isNullOrEmpty()) {
            return null
        }

        ensureReflectParams()

        val params = reflectParams ?: return null

        // SkuDetailsParams.newBuilder()
        var builder: Any? = InAppPurchaseUtils.invokeMethod(
            params.skuDetailsParamsClazz,
            params.newBuilderMethod,
            null
        )
        // newBuilder is static, hence the null receiver above; without a builder, none of the
        // setters can run.
        if (builder == null) {
            return null
        }
        // builder.setType(skuType)
        builder = InAppPurchaseUtils.invokeMethod(params.builderClazz, params.setTypeMethod, builder, skuType)
        // Each setter's return value becomes the receiver for the next call, so a null here ends
        // the chain before setSkusList.
        if (builder == null) {
            return null
        }
        // builder.setSkusList(skuIDs)
        builder = InAppPurchaseUtils.invokeMethod(params.builderClazz, params.setSkusListMethod, builder, skuIDs)
        if (builder != null) {
            // builder.build()
            return InAppPurchaseUtils.invokeMethod(params.builderClazz, params.buildMethod, builder)
        }
        // Reached only when setSkusList yields null.
        return null
    }

    override fun getReflectParams(): ReflectParams? {
        ensureReflectParams()
        return reflectParams
    }

    /**
     * Every field is non-null, so a ReflectParams value means all six lookups succeeded in the
     * same run.
     */
    data class ReflectParams(
        internal val skuDetailsParamsClazz: Class<*>,
        internal val builderClazz: Class<*>,
        /**
         * SkuDetailsParams.newBuilder()
         */
        internal val newBuilderMethod: Method,

        /**
         * SkuDetailsParams.Builder.setType(String)
         */
        internal val setTypeMethod: Method,

        /**
         * SkuDetailsParams.Builder.setSkusList(List)
         */
        internal val setSkusListMethod: Method,

        /**
         * SkuDetailsParams.Builder.build()
         */
        internal val buildMethod: Method,


    )
}
