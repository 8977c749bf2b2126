/*
 * Hosts the login flow in an Android activity. It draws edge to edge behind the system bars, reads
 * a LoginRequest from its launch intent, and passes creation, web fallback and activity results to
 * a LoginActivityImpl. Back presses and destruction are reported to LoginManager.
 */
package com.taptap.sdk.login.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.taptap.sdk.login.internal.LoginActivityImpl
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.bean.LoginRequest

class TapTapLoginActivity : Activity(), LoginActivityImpl.TapLoginActivityCallback {
    private var loginRequest: LoginRequest? = null
    private val impl: LoginActivityImpl = LoginActivityImpl()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupFullScreenDisplay()
        // This is read on every creation, including recreation, so onDestroy can still pass the
        // request on. It stays null when the intent has no "request" extra.
        loginRequest = intent.getParcelableExtra("request")

        // impl.onCreate runs only on a fresh start, not when the activity is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            impl.onCreate(this)
        }
    }

    private fun setupFullScreenDisplay() {
        window.setFlags(
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        )

        window.statusBarColor = Color.TRANSPARENT

        // Cutout mode needs API 28. Short edges lets content extend into the notch area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val layoutParams = window.attributes
            layoutParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = layoutParams
        }

        // API 30 and later use setDecorFitsSystemWindows. Older versions set the legacy layout
        // flags on the decor view instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            val decorView = window.decorView
            var flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            decorView.systemUiVisibility = flags
        }
    }

    override fun fallbackToWeb(request: LoginRequest?) {
        impl.fallbackToWeb(this, request)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        impl.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // super runs first, so LoginManager is notified after the default back handling.
        super.onBackPressed()
        LoginManager.onBackPressed(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        LoginManager.onActivityDestroy(loginRequest)
    }
}
