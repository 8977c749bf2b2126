/*
 * Offers the cloud route only when the package manager resolves a service for the cloud-login
 * action inside the TapTap package; getFragment then gives a new CloudLoginFragment.
 */
package com.taptap.sdk.login.internal.handlers.cloud

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import com.taptap.sdk.kit.internal.extensions.getTapPkgName
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.handlers.LoginHandler

/** Sign-in through the cloud-play service of the TapTap app, when this game runs in it. */
class CloudLoginHandler : LoginHandler {

    override fun canHandle(activity: Activity, request: LoginRequest): Boolean =
        activity.packageManager.resolveService(intent, 0) != null

    override fun getFragment(): Fragment = CloudLoginFragment()

    companion object {
        private const val ACTION_CLOUD_LOGIN = "com.taptap.sdk.action.CLOUD_LOGIN"

        // This is a getter, so each read builds a fresh Intent.
        val intent: Intent
            get() = Intent(ACTION_CLOUD_LOGIN).setPackage(getTapPkgName())
    }
}
