/*
 * A sign-in route: canHandle says whether it can serve this request on this device, and
 * getFragment runs it.
 */
package com.taptap.sdk.login.internal.handlers

import android.app.Activity
import android.app.Fragment
import com.taptap.sdk.login.internal.bean.LoginRequest

interface LoginHandler {
    fun canHandle(activity: Activity, request: LoginRequest): Boolean

    fun getFragment(): Fragment
}
