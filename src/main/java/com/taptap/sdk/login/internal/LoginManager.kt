/*
 * Runs logins one callback at a time. login creates a session, stores the caller's callback and
 * opens the login screen. The screen reports through notifyFail, onBackPressed, onActivityDestroy
 * or handleLoginResponse, and takeCallback lets only the first report reach the caller. A good
 * response becomes an account on a worker thread, and the result is stored and reported on the
 * main thread.
 */
package com.taptap.sdk.login.internal

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import com.taptap.sdk.kit.internal.json.TapJson
import com.taptap.sdk.login.AccessToken
import com.taptap.sdk.login.TapTapAccount
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.bean.LoginResponse
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.concurrent.thread
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import org.json.JSONObject

/**
 * Holds the pending login's callback from loginWithScopes until the login screen reports: a
 * response, a failure, or cancel (back key, or the screen destroyed without a result).
 */
object LoginManager {
    /**
     * Sent as the login request's version code.
     */
    private const val SDK_VERSION = "4.0.0"
    private const val TOKEN_PATH = "/oauth2/v1/token"
    private const val PROFILE_PATH = "/account/profile/v1"

    var currentLoginEntrance: LoginEntrance = LoginEntrance.WEB

    /**
     * For example, WEB gives "web".
     */
    val loginType: String
        get() = currentLoginEntrance.name.lowercase()

    /**
     * A new random UUID for each login, also placed in the request's track info as session_id.
     */
    var sessionId: String = ""
        private set

    /**
     * Set by login and cleared by the first report; a new login replaces any callback still
     * pending.
     */
    private var callback: TapTapCallback<TapTapAccount>? = null
    /**
     * Results from the worker thread are posted here, so the caller's callback runs on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    fun login(activity: Activity, scopes: Array<String>, callback: TapTapCallback<TapTapAccount>) {
        sessionId = UUID.randomUUID().toString()
        val request = LoginRequest(
            state = UUID.randomUUID().toString(),
            clientId = TapTapSdk.sdkOptions.clientId,
            scopes = scopes,
            versionCode = SDK_VERSION,
            trackInfo = JSONObject().put("session_id", sessionId).toString(),
            regionType = TapTapKit.regionType
        )
        // Stored before the screen starts, so any report from the screen finds it set.
        this.callback = callback
        LoginActivityImpl.startLoginActivity(activity, request)
    }

    /** Hands out the pending callback once, so each login ends in exactly one report. */
    private fun takeCallback(): TapTapCallback<TapTapAccount>? = callback.also { callback = null }

    /**
     * Passes the failure to the pending callback, if one remains.
     */
    fun notifyFail(request: LoginRequest?, e: TapTapException) {
        takeCallback()?.onFail(e)
    }

    fun onBackPressed(activity: Activity) {
        takeCallback()?.onCancel()
        activity.finish()
    }

    /**
     * If a result was already reported, the callback is gone and this does nothing.
     */
    fun onActivityDestroy(request: LoginRequest?) {
        takeCallback()?.onCancel()
    }

    fun handleLoginResponse(activity: Activity, request: LoginRequest?, response: LoginResponse?) {
        // A late or repeated report finds no callback and returns.
        val callback = takeCallback() ?: return
        when {
            response == null -> callback.onCancel()
            // The response id must equal the random state sent in the request; a missing request
            // also fails.
            request == null || response.id != request.state -> callback.onFail(TapTapException("login state mismatch"))
            // Cancel is checked before the error text, so a cancelled response that also carries
            // an error reports cancel.
            response.cancel -> callback.onCancel()
            response.errorMessage != null -> callback.onFail(TapTapException(response.errorMessage))
            else -> thread {
                // Network and parse errors are caught here instead of escaping the worker thread.
                val result = runCatching { fetchAccount(request, response) }
                mainHandler.post {
                    result.onSuccess {
                        // The account is stored before onSuccess, so getCurrentTapAccount already
                        // returns it inside the callback.
                        AccountManager.account = it
                        callback.onSuccess(it)
                    }.onFailure {
                        // Other throwables, such as a missing profile key, are wrapped using their
                        // toString.
                        callback.onFail(it as? TapTapException ?: TapTapException(it.toString()))
                    }
                }
            }
        }
    }

    /** Blocking: the token (given, or exchanged for the code with the PKCE verifier), then the profile. */
    private fun fetchAccount(request: LoginRequest, response: LoginResponse): TapTapAccount {
        // A token in the response is used as it is; the authorization code is exchanged only when
        // there is none.
        val token = response.token ?: TapJson.json.decodeFromJsonElement<AccessToken>(
            TapHttpUtil.request("POST", TOKEN_PATH, jsonBody = buildJsonObject {
                put("grant_type", "authorization_code")
                put("client_id", request.clientId)
                // Throws before any request is sent when the response has neither a token nor a
                // code.
                put("code", response.code ?: throw TapTapException("login response without code"))
                put("redirect_uri", request.redirectUri)
                put("code_verifier", request.codeVerifier)
            })
        )
        // Signed for GET on the bare profile path, which matches the request sent since it has no
        // query.
        val profile = TapHttpUtil.request(
            "GET", PROFILE_PATH, headers = mapOf("Authorization" to macAuthorization(token, "GET", PROFILE_PATH))
        ).jsonObject
        // openid and unionid are required and throw if absent; name, avatar and email may be
        // missing or JSON null.
        return TapTapAccount(
            token,
            profile.getValue("openid").jsonPrimitive.content,
            profile.getValue("unionid").jsonPrimitive.content,
            profile["name"]?.jsonPrimitive?.contentOrNull,
            profile["avatar"]?.jsonPrimitive?.contentOrNull,
            profile["email"]?.jsonPrimitive?.contentOrNull
        )
    }

    /** MAC token authorization: HMAC-SHA1 with the mac key over "ts\nnonce\nMETHOD\npath\n". */
    private fun macAuthorization(token: AccessToken, method: String, path: String): String {
        // Seconds, so 1700000000123 ms becomes 1700000000.
        val ts = System.currentTimeMillis() / 1000
        val nonce = TapHttpUtil.getRandomString(16)
        // The key is the mac key's default-charset bytes, and the signed text ends with a newline
        // after the path.
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(token.macKey.toByteArray(), "HmacSHA1")) }
            .doFinal("$ts\n$nonce\n$method\n$path\n".toByteArray())
        // The 20-byte HMAC-SHA1 result is Base64-encoded without line breaks, which gives 28
        // characters.
        return "MAC id=\"${token.kid}\",ts=\"$ts\",nonce=\"$nonce\",mac=\"${Base64.encodeToString(mac, Base64.NO_WRAP)}\""
    }
}
