/*
 * Public entry points for logging in, reading the current account and signing out, all delegated
 * to the internal managers.
 */
package com.taptap.sdk.login

import android.app.Activity
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.login.internal.AccountManager
import com.taptap.sdk.login.internal.LoginManager

object TapTapLogin {

    /** Opens the sign-in screen; the account is stored before callback.onSuccess runs. */
    @JvmStatic
    fun loginWithScopes(activity: Activity, scopes: Array<String>, callback: TapTapCallback<TapTapAccount>) {
        // LoginManager keeps the callback until the login screen reports success, failure or
        // cancel.
        LoginManager.login(activity, scopes, callback)
    }

    @JvmStatic
    fun getCurrentTapAccount(): TapTapAccount? = AccountManager.account

    @JvmStatic
    fun logout() {
        AccountManager.clearCache()
    }
}
