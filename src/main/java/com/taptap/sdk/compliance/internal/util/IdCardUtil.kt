/*
 * Validates ID numbers locally. Null, a length other than 18, or a non-digit anywhere in the first
 * 17 places returns false before any arithmetic.
 */
package com.taptap.sdk.compliance.internal.util

/** Mainland resident ID: 17 digits and an ISO 7064 MOD 11-2 check character (0-9 or X). */
internal object IdCardUtil {
    private val WEIGHTS = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
    private const val CHECK_CHARS = "10X98765432"

    fun isValidatedIdCard(idCard: String?): Boolean {
        if (idCard == null || idCard.length != 18 || !idCard.take(17).all { it in '0'..'9' }) return false
        // Each digit times its weight, summed and taken mod 11, picks the expected character.
        // Seventeen 1s sum to 100, and 100 mod 11 is 1, which picks '0'. A lowercase x is also
        // accepted.
        val sum = WEIGHTS.indices.sumOf { (idCard[it] - '0') * WEIGHTS[it] }
        return idCard[17].uppercaseChar() == CHECK_CHARS[sum % 11]
    }
}
