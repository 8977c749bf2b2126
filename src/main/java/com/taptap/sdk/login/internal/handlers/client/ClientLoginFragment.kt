/*
 * Reads the LoginRequest from the fragment arguments and, on first creation only, launches the
 * TapTap package's authorize action with the request bundle as extras. If nothing handles that
 * action, the request goes to the host activity's fallbackToWeb instead, but only when the host
 * implements TapLoginActivityCallback. A result carrying REQUEST_CODE is parsed into a
 * LoginResponse and passed, with the stored request, to LoginManager, and then the host finishes.
 */
package com.taptap.sdk.login.internal.handlers.client

import android.app.Fragment
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import com.taptap.sdk.kit.internal.extensions.getTapPkgName
import com.taptap.sdk.login.internal.LoginActivityImpl
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.bean.LoginResponse

/** Starts the TapTap app's authorize screen with the request and hands its answer on. */
class ClientLoginFragment : Fragment() {
    private var request: LoginRequest? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val request = arguments.getParcelable<LoginRequest>(LoginActivityImpl.PARAM_REQUEST)
        this.request = request
        // A non-null saved state means the fragment is being recreated, so the app is not launched
        // a second time; a missing request launches nothing.
        if (savedInstanceState != null || request == null) return
        try {
            val intent = Intent(ACTION_AUTHORIZE).setPackage(getTapPkgName()).putExtras(request.toBundle())
            activity.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: ActivityNotFoundException) {
            (activity as? LoginActivityImpl.TapLoginActivityCallback)?.fallbackToWeb(request)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_CODE) return
        val currentActivity = activity
        LoginManager.handleLoginResponse(
            currentActivity, request, data?.extras?.let { LoginResponse.parseFromBundle(it) }
        )
        currentActivity.finish()
    }

    companion object {
        private const val ACTION_AUTHORIZE = "com.taptap.sdk.action.AUTHORIZE"
        private const val REQUEST_CODE = 0x7a70
    }
}
