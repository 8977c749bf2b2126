/*
 * Returns a new WebLoginFragment on every getFragment call.
 */
package com.taptap.sdk.login.internal.handlers.web

import android.app.Fragment

/** The fallback sign-in: TapTap's authorize page in a WebView. */
class WebHandler {
    fun getFragment(): Fragment = WebLoginFragment()
}
