/*
 * A mutable holder for a name and an ID card number, both null at first.
 */
package com.taptap.sdk.compliance.bean

class IdentityVerifyInfo {
    var name: String? = null
    var idCard: String? = null
}
