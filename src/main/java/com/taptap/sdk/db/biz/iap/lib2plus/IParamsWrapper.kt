package com.taptap.sdk.db.biz.iap.lib2plus

/** A billing-library parameter class found by reflection. */
internal interface IParamsWrapper {
    /** The class and its builder methods, or null when the billing library lacks them. */
    fun getReflectParams(): Any?
}
