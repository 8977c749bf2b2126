/*
 * A single-method interface, so a Kotlin lambda can implement it; TapTapCompliance always passes
 * null as extra.
 */
package com.taptap.sdk.compliance

/**
 * Receives the compliance answers: 500 pass, 9002 real-name closed, 1030 minor outside play time,
 * 1100 under the game's age.
 */
fun interface TapTapComplianceCallback {
    fun onComplianceResult(code: Int, extra: Map<String, *>?)
}
