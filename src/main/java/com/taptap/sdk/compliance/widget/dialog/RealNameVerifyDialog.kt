/*
 * A dialog that collects a real name and an ID card number, checks them locally, submits them for
 * manual identity verification and reports the outcome through an optional callback. newInstance
 * puts the identifier and the auth-record flag in the arguments and sets the callback on the
 * instance itself. handleArgumentsData must restore the flag before initView reads it to choose
 * texts and behaviour. A button tap runs checkIdentityInfo and then requestIdentityVerifyInfo,
 * whose response passes and dismisses, switches to a waiting state, or remembers rejected input.
 * While the detail panel is open, any tap only hides it.
 */
package com.taptap.sdk.compliance.widget.dialog

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.taptap.sdk.compliance.R
import com.taptap.sdk.compliance.RealNameVerifyCallback
import com.taptap.sdk.compliance.api.IdentityVerifyApi
import com.taptap.sdk.compliance.bean.IdentityVerifyInfo
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.extensions.runOnMain
import com.taptap.sdk.compliance.internal.logError
import com.taptap.sdk.compliance.internal.logInfo
import com.taptap.sdk.compliance.internal.TapComplianceSettings
import com.taptap.sdk.compliance.internal.util.IdCardUtil
import com.taptap.sdk.compliance.widget.ComplianceUIHelper
import com.taptap.sdk.kit.internal.TapTapKit
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.extensions.gone
import com.taptap.sdk.kit.internal.extensions.isBusinessError
import com.taptap.sdk.kit.internal.extensions.setDebounceClickListener
import com.taptap.sdk.kit.internal.extensions.visible
import com.taptap.sdk.kit.internal.http.TapHttpException

/**
 * 手动实名认证弹窗
 */
internal class RealNameVerifyDialog : AbsDialogFragment() {

    companion object {
        /**
         * Number of lines kept in the short tips before truncating; index DETAIL_TIPS_MAX_LINE - 1
         * is the last kept line.
         */
        private const val DETAIL_TIPS_MAX_LINE = 3
        /**
         * Appended after "..." and highlighted; its 5 characters, leading space included, are
         * counted when the cut point is computed.
         */
        private const val TIPS_SUFFIX = " 详细内容"

        /**
         * @param userIdentity 用户标识
         * @param hasAuthRecord 是否有认证记录
         * @param callback 实名认证结果回调
         */
        fun newInstance(
            userIdentity: String = "",
            hasAuthRecord: Boolean = false,
            callback: RealNameVerifyCallback? = null
        ) = RealNameVerifyDialog().apply {
            // These keys must match the ones read back in handleArgumentsData.
            arguments = Bundle().apply {
                putString("user_identifier", userIdentity)
                putBoolean("key_has_auth_record", hasAuthRecord)
            }
            // The callback is held only as a field, not in the arguments bundle.
            realNameCallback = callback
        }
    }

    private var userIdentifier: String? = null
    private var realNameCallback: RealNameVerifyCallback? = null
    /**
     * When true, the dialog uses the authFailed texts and skips both the tips truncation and the
     * detail panel.
     */
    private var hasAuthRecord = false

    private var tvTitle: TextView? = null
    private var ivClose: ImageView? = null
    private var tvUserAuthorizationVerifyingTips: TextView? = null
    private var tvRealNameTips: TextView? = null
    private var etUserRealName: EditText? = null
    private var etUserIdentification: EditText? = null
    private var tvFunctionButton: TextView? = null
    private var llDetailTips: LinearLayout? = null
    private var tvDetailInformationTips: TextView? = null

    // 实名用户更新对象
    private val userEditIdentificationInfo: IdentityVerifyInfo = IdentityVerifyInfo()
    // 标识用户是否正在认证中
    private var isIdentificationInfoVerifying: Boolean = false

    // 记录上一次认证失败的信息，避免重复提交相同的无效信息
    private var lastInvalidIdName: String? = ""
    /**
     * Both start empty, and requestIdentityVerifyInfo rejects empty input before comparing, so the
     * initial values never block a submission.
     */
    private var lastInvalidIdCardNum: String? = ""

    override fun getLayoutResId(): Int = R.layout.compliance_dialog_real_name

    /**
     * initView depends on hasAuthRecord having been set here.
     */
    override fun handleArgumentsData(bundle: Bundle) {
        bundle.apply {
            userIdentifier = getString("user_identifier")
            hasAuthRecord = getBoolean("key_has_auth_record")
        }
    }

    override fun initView(view: View?) {
        if (view == null) return
        tvTitle = view.findViewById(R.id.tv_title)
        ivClose = view.findViewById(R.id.iv_close)
        tvRealNameTips = view.findViewById(R.id.tv_real_name_tips)
        etUserRealName = view.findViewById(R.id.et_user_real_name)
        etUserIdentification = view.findViewById(R.id.et_user_identification)
        tvFunctionButton = view.findViewById(R.id.tv_function_button)
        tvUserAuthorizationVerifyingTips = view.findViewById(R.id.tv_user_authorization_verifying_tips)
        llDetailTips = view.findViewById(R.id.ll_detail_tips)
        tvDetailInformationTips = view.findViewById(R.id.tv_detail_information_tips)
        // Lets the full description scroll inside the detail panel when it is longer than the
        // view.
        tvDetailInformationTips?.movementMethod = ScrollingMovementMethod.getInstance()

        // An existing auth record selects the authFailed texts; otherwise the manualAuth texts are
        // used. A missing config leaves the layout's default texts.
        val informationInfo =
            if (hasAuthRecord) TapComplianceSettings.realNameConfig?.realNameText?.authFailed else TapComplianceSettings.realNameConfig?.realNameText?.manualAuth
        informationInfo?.let {
            tvTitle?.text = informationInfo.title
            // The same HTML description fills both the short tips and the detail panel; only the
            // short one is truncated below.
            tvRealNameTips?.text = Html.fromHtml(informationInfo.description)
            tvDetailInformationTips?.text = Html.fromHtml(informationInfo.description)
            tvFunctionButton?.text = informationInfo.positiveButtonText
        }

        // 提示超过最大行数时截断，并在末尾追加高亮的“详细内容”
        runOnMain {
            // lineCount and layout are meaningful only after the TextView has been laid out; with
            // no layout, the `?: 0` fallback skips truncation.
            if (!hasAuthRecord && (tvRealNameTips?.lineCount ?: 0) > DETAIL_TIPS_MAX_LINE) {
                tvRealNameTips?.apply {
                    val lineEnd = this.layout?.getLineEnd(DETAIL_TIPS_MAX_LINE - 1) ?: 0
                    val endIndex = lineEnd - TIPS_SUFFIX.length - 3
                    val tips = SpannableString("${text.toString().substring(0, endIndex)}...$TIPS_SUFFIX")
                    // start and end bound the suffix, which gets both the colour span and the bold
                    // span.
                    val start = tips.indexOf(TIPS_SUFFIX)
                    val end = start + TIPS_SUFFIX.length
                    tips.setSpan(
                        ForegroundColorSpan(Color.parseColor("#00D9C5")),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    tips.setSpan(
                        StyleSpan(Typeface.BOLD),
                        start,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    // Only the short view is replaced. Because it is built from toString(), any
                    // HTML styling in the kept part is dropped.
                    text = tips
                }
            }
        }

        ivClose.visible()
        // Closing reports onCloseRealName before dismissing; the waiting-state button dismisses
        // without this callback.
        ivClose?.setOnClickListener {
            if (isDetailTipsShowing()) return@setOnClickListener

            realNameCallback?.onCloseRealName()
            dismissAllowingStateLoss()
        }
        // Opens the full description, only in manual-auth mode.
        tvRealNameTips?.setOnClickListener {
            if (isDetailTipsShowing()) return@setOnClickListener
            if (!hasAuthRecord) { // 手动认证时展示详情
                llDetailTips.visible()
            }
        }
        // While verification is pending, the button only closes the dialog; otherwise it submits
        // once local checks pass.
        tvFunctionButton?.setDebounceClickListener {
            if (isDetailTipsShowing()) return@setDebounceClickListener
            if (isIdentificationInfoVerifying) {
                dismissAllowingStateLoss() // 认证中时点击关闭弹窗
            } else if (checkIdentityInfo()) {
                requestIdentityVerifyInfo()
            }
        }
    }

    /**
     * Returns true after hiding the panel, so every caller treats the tap as consumed and does
     * nothing else.
     */
    private fun isDetailTipsShowing(): Boolean {
        if (llDetailTips?.visibility == View.VISIBLE) {
            llDetailTips.gone()
            return true
        }
        return false
    }


    /**
     * Returns true only when both fields are non-empty and the ID passes IdCardUtil, and only then
     * copies them into userEditIdentificationInfo. An empty name is reported before an empty ID.
     * Input is not trimmed, so a blank space counts as non-empty.
     */
    private fun checkIdentityInfo(): Boolean {
        val userRealName = etUserRealName?.editableText?.toString()
        val userIdentification = etUserIdentification?.editableText?.toString()
        if (userRealName.isNullOrEmpty() || userIdentification.isNullOrEmpty()) {
            if (userRealName.isNullOrEmpty()) {
                ComplianceUIHelper.showToast(TapTapKit.context, "姓名不能为空")
            } else {
                ComplianceUIHelper.showToast(TapTapKit.context, "身份信息不能为空")
            }
        } else if (!IdCardUtil.isValidatedIdCard(userIdentification)) {
            ComplianceUIHelper.showToast(TapTapKit.context, "请输入正确的身份证号码")
        } else {
            userEditIdentificationInfo.name = userRealName
            userEditIdentificationInfo.idCard = userIdentification
            return true
        }
        return false
    }

    private fun requestIdentityVerifyInfo() {
        // These come from the last successful checkIdentityInfo call.
        val name = userEditIdentificationInfo.name.orEmpty()
        val idCard = userEditIdentificationInfo.idCard.orEmpty()
        if (name.isNullOrEmpty() || idCard.isNullOrEmpty()) {
            return
        }
        // Blocks resubmitting exactly the pair the server last rejected with a business error,
        // without making a request.
        if (name == lastInvalidIdName && idCard == lastInvalidIdCardNum) {
            ComplianceUIHelper.showToast(TapTapKit.context, "认证未通过，请提交真实信息")
            return
        }
        // Disabled while the request is in flight; every branch enables it again.
        tvFunctionButton?.isEnabled = false
        IdentityVerifyApi.requestIdentityVerifyInfoManually(
            name, idCard,
            object : TapTapCallback<IdentityVerifyState> {
                override fun onSuccess(result: IdentityVerifyState) {
                    logInfo("requestIdentityVerifyInfoManually success: result=$result")
                    // Any successful response clears the remembered rejection, including the
                    // not-passed branch, so the same pair can be sent again.
                    lastInvalidIdName = ""
                    lastInvalidIdCardNum = ""
                    // The state string picks the branch: "pass" finishes, "waiting" enters pending
                    // mode, and any other value is treated as not passed.
                    when (result.verifyState) {
                        "pass" -> {
                            ComplianceUIHelper.showToast(TapTapKit.context, "提交成功")
                            tvFunctionButton?.isEnabled = true
                            // The result callback fires before dismissal, and only on "pass".
                            realNameCallback?.onRealNameResult(result)
                            dismissAllowingStateLoss()
                        }
                        "waiting" -> {
                            tvFunctionButton?.isEnabled = true
                            // From now on a button tap dismisses the dialog instead of submitting
                            // again; the input fields are hidden.
                            isIdentificationInfoVerifying = true
                            // The waiting message replaces the tips and input fields; the
                            // authWaiting texts also relabel the button.
                            tvUserAuthorizationVerifyingTips.visible()
                            tvRealNameTips.gone()
                            etUserRealName.gone()
                            etUserIdentification.gone()
                            TapComplianceSettings.realNameConfig?.realNameText?.authWaiting?.let {
                                tvUserAuthorizationVerifyingTips?.text = Html.fromHtml(it.description)
                                tvFunctionButton?.text = it.positiveButtonText
                            }
                        }
                        else -> {// 认证不通过，文案同认证失败
                            tvFunctionButton?.isEnabled = true
                            isIdentificationInfoVerifying = false
                            ComplianceUIHelper.showToast(TapTapKit.context, "认证未通过，请提交真实信息")
                        }
                    }
                }

                // A ServerError shows the server's message; any other failure, or a ServerError
                // without one, shows the generic not-passed text.
                override fun onFail(exception: TapTapException) {
                    ComplianceUIHelper.showToast(
                        TapTapKit.context,
                        (exception as? TapHttpException.ServerError)?.error?.msg ?: "认证未通过，请提交真实信息"
                    )
                    logError("requestIdentityVerifyInfoManually failed: cause=${exception.message}", exception)
                    tvFunctionButton?.isEnabled = true
                    // A business error remembers the submitted pair so an identical retry is
                    // refused locally; any other failure clears it so the same data may be
                    // retried.
                    if (exception.isBusinessError()) {
                        lastInvalidIdName = userEditIdentificationInfo.name
                        // A null idCard is stored as empty.
                        lastInvalidIdCardNum = userEditIdentificationInfo.idCard ?: ""
                    } else {
                        lastInvalidIdName = ""
                        lastInvalidIdCardNum = ""
                    }
                }
            })
    }
}
