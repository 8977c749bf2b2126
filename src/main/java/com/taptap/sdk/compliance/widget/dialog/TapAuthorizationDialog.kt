/*
 * Shows a dialog asking the player to authorize real-name verification through TapTap, with title,
 * HTML body and button labels taken from the compliance settings. newInstance puts the two flags
 * in the arguments, handleArgumentsData reads them back, and initView wires the views. Agree
 * disables itself and calls TapAuthorizationApi, whose result is forwarded to
 * authorizationCallback or re-enables the button. Close and disagree report to the same callback
 * and dismiss.
 */
package com.taptap.sdk.compliance.widget.dialog

import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.taptap.sdk.compliance.ComplianceAuthorizationCallback
import com.taptap.sdk.compliance.R
import com.taptap.sdk.compliance.TapAuthorizationCallback
import com.taptap.sdk.compliance.api.TapAuthorizationApi
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.internal.TapComplianceSettings
import com.taptap.sdk.compliance.internal.logInfo
import com.taptap.sdk.kit.internal.extensions.gone
import com.taptap.sdk.kit.internal.extensions.visible

internal class TapAuthorizationDialog : AbsDialogFragment() {

    companion object {
        private const val KEY_IS_TAP_USER = "key_is_tap_user"
        private const val KEY_USE_MANUAL = "key_use_manual"

        fun newInstance(
            isTapUser: Boolean,
            useManual: Boolean,
            callback: ComplianceAuthorizationCallback? = null
        ) = TapAuthorizationDialog().apply {
            arguments = Bundle().apply {
                putBoolean(KEY_IS_TAP_USER, isTapUser)
                putBoolean(KEY_USE_MANUAL, useManual)
            }
            // The callback lives only in a field, not in the arguments, so a fragment recreated
            // from saved state has none and every callback call becomes a no-op.
            authorizationCallback = callback
        }
    }

    private var isTapUser = false
    private var useManual = false

    override fun getLayoutResId(): Int = R.layout.compliance_dialog_tap_authorization

    private var rootContainer: ScrollView? = null
    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null
    private var webContent: WebView? = null
    private var tvAgreeUseButton: TextView? = null
    private var tvDisagreeUseButton: TextView? = null

    private var authorizationCallback: ComplianceAuthorizationCallback? = null

    override fun initView(view: View?) {
        if (view == null) return

        rootContainer = view as? ScrollView
        tvTitle = view.findViewById(R.id.tv_title)
        ivClose = view.findViewById(R.id.iv_close)
        webContent = view.findViewById(R.id.web_content)
        tvAgreeUseButton = view.findViewById(R.id.tv_agree_use_button)
        tvDisagreeUseButton = view.findViewById(R.id.tv_disagree_use_button)

        ivClose.visible()
        ivClose?.setOnClickListener {
            authorizationCallback?.onCloseRealName()
            dismissAllowingStateLoss()
        }

        tvAgreeUseButton?.setOnClickListener {
            // The button stays disabled while the authorization request is pending, so repeated
            // taps cannot start parallel requests; only onCancel and onFail turn it back on.
            setAgreeClickable(false)
            authorizeFromTapTap()
        }
        tvDisagreeUseButton?.setOnClickListener {
            // False marks the player's own choice of manual verification; the route the API
            // directs passes true instead.
            authorizationCallback?.goToRealNameManual(false)
            dismissAllowingStateLoss()
        }

        // Decide whether the web content or the outer scroll container handles the vertical drag
        webContent?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_MOVE && event.historySize > 0) {
                // The swipe is true when the newest historical Y is below the oldest in this
                // batch, i.e. the finger moved down; for example Y going from 100 to 140 gives
                // true.
                val swipe = (event.getHistoricalY(event.historySize - 1) > event.getHistoricalY(0))
                val webContentCanScroll = webContent?.canScrollVertically(if (swipe) 1 else 0)
                val rootContainerCanScroll = rootContainer?.canScrollVertically(if (swipe) 1 else 0)
                if (swipe) {
                    // When either view sits at its top, the ScrollView may intercept only while
                    // the WebView is also at its top; returning early skips the general rule
                    // below.
                    if (webContent?.scrollY == 0 || rootContainer!!.scrollY == 0) {
                        webContent?.requestDisallowInterceptTouchEvent(
                            if (webContent == null || webContent!!.scrollY == 0) {
                                false
                            } else true
                        )
                        return@setOnTouchListener false
                    }
                }
                // Otherwise the WebView keeps the drag if it can still scroll, or if the outer
                // container cannot; only when the container alone can scroll may it take over.
                webContent?.requestDisallowInterceptTouchEvent(
                    if (webContentCanScroll == true || rootContainerCanScroll != true) {
                        true
                    } else false
                )
            }
            // The listener never consumes the event, so the WebView still scrolls and handles taps
            // itself.
            return@setOnTouchListener false
        }

        // 初始化数据
        val prompt = TapComplianceSettings.realNameConfig?.realNameText?.tapAuth
        logInfo("authorization web content: prompt=$prompt")
        // Without a configured tapAuth prompt, the layout's default texts stay and the disagree
        // button stays visible.
        if (prompt != null) {
            tvTitle?.text = prompt.title
            // A missing description loads an empty page instead of passing null to the WebView.
            val webContentString = prompt.description ?: ""
            logInfo("authorization web content: $webContentString")
            webContent?.loadDataWithBaseURL(null, webContentString, "text/html", "utf-8", null)
            tvAgreeUseButton?.text = prompt.positiveButtonText
            tvDisagreeUseButton?.text = prompt.negativeButtonText

            // The disagree button is only shown when manual identification applies, so TapTap
            // users must use agree or close.
            if (!isManualIdentify()) {
                tvDisagreeUseButton.gone()
            }
        }
    }

    private fun authorizeFromTapTap() {
        TapAuthorizationApi.checkAuthorizationFromTapTap(
            activity!!,
            object : TapAuthorizationCallback {
                override fun onSuccess(identifyState: IdentityVerifyState) {
                    authorizationCallback?.onRealNameSuccess(identifyState)
                    dismissAllowingStateLoss()
                }

                override fun onCancel() {
                    setAgreeClickable(true)
                }

                override fun onFail(e: Throwable) {
                    setAgreeClickable(true)
                }

                // The dialog is not dismissed here, and the agree button stays disabled.
                override fun goToUnderReview() {
                    authorizationCallback?.goToUnderReview()
                }

                override fun goToRealNameManual() {
                    authorizationCallback?.goToRealNameManual(true)
                    dismissAllowingStateLoss()
                }
            })
    }

    override fun handleArgumentsData(bundle: Bundle) {
        isTapUser = bundle.getBoolean(KEY_IS_TAP_USER)
        useManual = bundle.getBoolean(KEY_USE_MANUAL)
    }

    private fun isManualIdentify(): Boolean {
        // A non-TapTap user with useManual true gives true; a TapTap user always gives false.
        return !isTapUser && useManual
    }

    private fun setAgreeClickable(enable: Boolean) {
        tvAgreeUseButton?.isClickable = enable
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed and the field cleared so that nothing later touches the
        // destroyed view; any failure is only printed.
        try {
            webContent?.destroy()
            webContent = null
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

}
