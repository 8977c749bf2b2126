/*
 * Computes the PKCE challenge that both the web authorize URL and the cloud login message send.
 */
package com.taptap.sdk.login.internal.util

import android.util.Base64
import java.security.MessageDigest

object CodeUtil {

    /** PKCE S256: base64url, unpadded, of SHA-256 over the verifier's ASCII bytes. */
    fun getCodeChallenge(codeVerifier: String): String {
        // The 32-byte digest always encodes to 43 characters once padding is dropped.
        val digest = MessageDigest.getInstance("SHA-256").digest(codeVerifier.toByteArray(Charsets.US_ASCII))
        return Base64.encodeToString(digest, Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
    }
}
