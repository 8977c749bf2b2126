/*
 * Offers the app route whenever getTapVersionCode returns anything other than
 * INVALID_PACKAGE_VERSION_CODE, and neither the activity nor the request changes that answer.
 * getFragment returns a new ClientLoginFragment on each call.
 */
package com.taptap.sdk.login.internal.handlers.client

import android.app.Activity
import android.app.Fragment
import com.taptap.sdk.kit.internal.extensions.INVALID_PACKAGE_VERSION_CODE
import com.taptap.sdk.kit.internal.extensions.getTapVersionCode
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.handlers.LoginHandler

/** Sign-in through the installed TapTap app. */
class ClientLoginHandler : LoginHandler {

    override fun canHandle(activity: Activity, request: LoginRequest): Boolean =
        getTapVersionCode() != INVALID_PACKAGE_VERSION_CODE

    override fun getFragment(): Fragment = ClientLoginFragment()
}
