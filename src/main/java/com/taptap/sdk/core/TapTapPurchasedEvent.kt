/*
 * Plain value holder for one purchase report, in which only amount is non-null.
 */
package com.taptap.sdk.core

import org.json.JSONObject

data class TapTapPurchasedEvent(
    val orderId: String?,
    val productName: String?,
    val amount: Double,
    val currencyType: String?,
    val paymentMethod: String?,
    val properties: JSONObject?
)
