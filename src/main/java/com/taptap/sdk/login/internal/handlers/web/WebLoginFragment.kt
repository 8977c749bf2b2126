/*
 * Runs the browser sign-in. onViewCreated loads the URL from authorizeUrl into the layout's
 * WebView, and the WebView's client intercepts any navigation to the request's redirect uri. The
 * intercepted query becomes a LoginResponse for LoginManager, and then the host activity finishes.
 * Back presses step through the WebView history before leaving the flow.
 */
package com.taptap.sdk.login.internal.handlers.web

import android.app.Fragment
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.taptap.sdk.kit.internal.http.TapHttpUtil
import com.taptap.sdk.login.R
import com.taptap.sdk.login.internal.LoginActivityImpl
import com.taptap.sdk.login.internal.LoginManager
import com.taptap.sdk.login.internal.bean.LoginRequest
import com.taptap.sdk.login.internal.bean.LoginResponse
import com.taptap.sdk.login.internal.util.CodeUtil

/**
 * Loads TapTap's OAuth authorize page for the request and catches its redirect to the request's
 * redirect uri (tapoauth://authorize?code=..&state=.., or ?error=..).
 */
class WebLoginFragment : Fragment() {
    /**
     * Stays null when no request was found, so onBackPressed then goes straight to LoginManager.
     */
    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_webview_login, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val request = arguments.getParcelable<LoginRequest>(LoginActivityImpl.PARAM_REQUEST) ?: return
        webView = view.requireViewById<WebView>(R.id.webview_login).apply {
            settings.javaScriptEnabled = true
            webViewClient = object : WebViewClient() {
                @Deprecated("Deprecated in Java")
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    // This is a plain prefix test: every other URL returns false and loads in the
                    // WebView as usual.
                    if (!url.startsWith(request.redirectUri)) return false
                    val uri = Uri.parse(url)
                    // For example, ?code=abc&state=s1 gives id s1 and code abc, while
                    // ?error=access_denied with no state gives an empty id, a null code and that
                    // error. When both are present, error_description wins over error.
                    val response = LoginResponse(
                        id = uri.getQueryParameter("state") ?: "",
                        code = uri.getQueryParameter("code"),
                        errorMessage = uri.getQueryParameter("error_description") ?: uri.getQueryParameter("error")
                    )
                    val currentActivity = activity
                    LoginManager.handleLoginResponse(currentActivity, request, response)
                    currentActivity.finish()
                    // Returning true keeps the WebView from loading the redirect itself.
                    return true
                }
            }
            loadUrl(authorizeUrl(request))
        }
    }

    fun onBackPressed() {
        val web = webView
        if (web != null && web.canGoBack()) web.goBack() else LoginManager.onBackPressed(activity)
    }

    /**
     * appendQueryParameter percent-encodes each value, so scopes [a, b] are joined as "a b" and
     * sent as a%20b. Only the challenge of the verifier appears in the URL, never the verifier.
     */
    private fun authorizeUrl(request: LoginRequest): String =
        Uri.parse(TapHttpUtil.host()).buildUpon()
            .appendEncodedPath("oauth2/v1/authorize")
            .appendQueryParameter("client_id", request.clientId)
            .appendQueryParameter("response_type", request.responseType)
            .appendQueryParameter("redirect_uri", request.redirectUri)
            .appendQueryParameter("state", request.state)
            .appendQueryParameter("scope", request.scopes.joinToString(" "))
            .appendQueryParameter("code_challenge", CodeUtil.getCodeChallenge(request.codeVerifier))
            .appendQueryParameter("code_challenge_method", request.codeChallengeMethod)
            .build().toString()
}
