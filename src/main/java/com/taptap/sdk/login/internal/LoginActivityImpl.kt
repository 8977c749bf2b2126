/*
 * Drives the login screen. onCreate reads the LoginRequest extra placed by startLoginActivity,
 * picks the first handler whose canHandle accepts it, and shows that handler's fragment under
 * FRAGMENT_TAG in the activity's content view. If none accepts, or any step throws, fallbackToWeb
 * puts the web fragment under the same tag instead. Because one fragment holds the tag,
 * onActivityResult and onBackPressed find their target by it, and back presses reach only a
 * WebLoginFragment. Each path stamps the login type into the request's trackInfo JSON and records
 * a login start.
 */
package com.taptap.sdk.login.internal

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.taptap.sdk.kit.internal.TapLogger
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.handlers.LoginHandler
import com.taptap.sdk.login.internal.handlers.client.ClientLoginHandler
import com.taptap.sdk.login.internal.handlers.cloud.CloudLoginHandler
import com.taptap.sdk.login.internal.handlers.web.WebHandler
import com.taptap.sdk.login.internal.handlers.web.WebLoginFragment
import com.taptap.sdk.login.ui.TapTapLoginActivity
import org.json.JSONObject

class LoginActivityImpl {
    /**
     * Order matters: the cloud handler is tried before the client handler, and the first match
     * wins.
     */
    private val loginHandlers = arrayOf<LoginHandler>(
        CloudLoginHandler(),
        ClientLoginHandler()
    )

    private val webHandler = WebHandler()

    fun onCreate(activity: Activity) {
        // A missing extra is reported as a failure and the activity closes.
        val request = activity.intent.getParcelableExtra<LoginRequest?>(PARAM_REQUEST)
        if (request == null) {
            LoginManager.notifyFail(null, TapTapException("request cannot be null"))
            activity.finish()
            return
        }

        try {
            loginHandlers.forEach {
                if (it.canHandle(activity, request)) {
                    // The WEB branch is reached only by a handler of some other type; the two
                    // listed handlers map to CLOUD and CLIENT.
                    LoginManager.currentLoginEntrance = when (it) {
                        is CloudLoginHandler -> LoginEntrance.CLOUD
                        is ClientLoginHandler -> LoginEntrance.CLIENT
                        else -> LoginEntrance.WEB
                    }
                    // trackInfo must parse as a JSON object; put replaces any existing
                    // tapsdk_login_type key.
                    val trackInfo =
                        JSONObject(request.trackInfo).apply {
                            put("tapsdk_login_type", LoginManager.loginType)
                        }.toString()
                    request.trackInfo = trackInfo
                    /**
                     * 根据登陆页面调上来的配置类型拿到对应的fragment
                     */
                    val fragment: Fragment = it.getFragment().also {
                        val bundle = Bundle()
                        bundle.putParcelable(PARAM_REQUEST, request)
                        it.arguments = bundle
                    }
                    // The fragment is added over the activity's root content view, and the tag is
                    // what later lookups rely on.
                    activity.fragmentManager.beginTransaction().add(
                        android.R.id.content,
                        fragment,
                        FRAGMENT_TAG
                    ).commit()
                    LoginTracker.trackLoginStart(
                        "loginWithScopes",
                        LoginManager.sessionId,
                        mapOf(
                            "login_type" to LoginManager.loginType,
                            "scopes" to request.scopes.joinToString(",")
                        )
                    )
                    return
                }
            }
        } catch (e: Exception) {
            // A thrown handler error is only logged, and the flow continues to the web fallback,
            // which replaces any fragment already added.
            TapLogger.loge("TapLoginLog", "login handler error", e)
        }

        // 默认跳转至web端登陆
        fallbackToWeb(activity, request)
    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        // Results delivered to the activity are passed on to whichever login fragment holds the
        // tag; with none attached they are dropped.
        activity.fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun fallbackToWeb(activity: Activity, request: LoginRequest?) {
        if (request == null) {
            LoginManager.notifyFail(null, TapTapException("request cannot be null"))
            activity.finish()
            return
        }

        LoginManager.currentLoginEntrance = LoginEntrance.WEB
        val trackInfo =
            JSONObject(request.trackInfo).apply {
                put("tapsdk_login_type", LoginManager.loginType)
            }.toString()
        request.trackInfo = trackInfo
        val fragmentTransaction = activity.fragmentManager.beginTransaction()
        // Removing the old fragment in the same transaction keeps a single fragment under
        // FRAGMENT_TAG, for example when onCreate already added a handler fragment before an
        // exception.
        activity.fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
            fragmentTransaction.remove(it)
        }
        val bundle = Bundle()
        bundle.putParcelable(PARAM_REQUEST, request)
        val webFragment = webHandler.getFragment().also {
            it.arguments = bundle
        }
        fragmentTransaction.add(android.R.id.content, webFragment, FRAGMENT_TAG).commit()
        LoginTracker.trackLoginStart(
            "loginWithScopes",
            LoginManager.sessionId,
            mapOf(
                "login_type" to LoginManager.loginType,
                "scopes" to request.scopes.joinToString(",")
            )
        )
    }

    fun onBackPressed(activity: Activity) {
        activity.fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
            if (it is WebLoginFragment) {
                it.onBackPressed()
            }
        }
    }

    interface TapLoginActivityCallback {
        fun fallbackToWeb(request: LoginRequest?)
    }

    companion object {
        const val PARAM_REQUEST = "request"
        const val FRAGMENT_TAG = "login_fragment"

        fun startLoginActivity(context: Context, request: LoginRequest) {
            context.startActivity(Intent(context, TapTapLoginActivity::class.java).also {
                it.putExtra(PARAM_REQUEST, request)
            })
        }
    }
}
