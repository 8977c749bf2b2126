/*
 * Runs anti-addiction for one user at a time. startup stores the user and asks the service for its
 * state, then either reports a code or opens the authorization dialog. Dialog outcomes either
 * report a close or rerun startup, so a newly verified user still goes through the age and
 * play-time checks. Payment checks and submissions post amounts for the same stored user, and
 * every request answer arrives on the main thread through complianceRequest.
 */
package com.taptap.sdk.compliance

import android.app.Activity
import com.taptap.sdk.compliance.bean.CheckPaymentResult
import com.taptap.sdk.compliance.bean.IdentityVerifyState
import com.taptap.sdk.compliance.internal.RealNameConfig
import com.taptap.sdk.compliance.internal.TapComplianceSettings
import com.taptap.sdk.compliance.internal.complianceRequest
import com.taptap.sdk.compliance.internal.logError
import com.taptap.sdk.compliance.option.TapTapComplianceOptions
import com.taptap.sdk.compliance.widget.ComplianceUIHelper
import com.taptap.sdk.compliance.widget.dialog.RealNameVerifyDialog
import com.taptap.sdk.compliance.widget.dialog.TapAuthorizationDialog
import com.taptap.sdk.core.TapTapSdk
import com.taptap.sdk.kit.internal.callback.TapTapCallback
import com.taptap.sdk.kit.internal.exception.TapTapException
import com.taptap.sdk.kit.internal.json.TapJson
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * Real-name verification and anti-addiction. Answers reach the one registered callback: 500 pass,
 * 9002 the user closed the real-name dialogs, 1030 a minor outside the allowed play time, 1100
 * under the game's age, 1200 the service could not be asked.
 */
object TapTapCompliance {
    private const val PASS = 500
    private const val REAL_NAME_CLOSED = 9002
    private const val OUT_OF_PLAY_TIME = 1030
    private const val AGE_LIMIT = 1100
    private const val NETWORK_ERROR = 1200

    /**
     * While no callback is registered, report drops every code without notice.
     */
    private var complianceCallback: TapTapComplianceCallback? = null

    /** Keeps one callback: a new registration replaces the old. */
    @JvmStatic
    fun registerComplianceCallback(callback: TapTapComplianceCallback) {
        complianceCallback = callback
    }

    /** Asks the service for the user's state; a user without a verified real name gets the dialogs. */
    @JvmStatic
    fun startup(activity: Activity, userIdentifier: String) {
        // This must be set before the request, because complianceRequest copies it into the body
        // as user_id.
        TapComplianceSettings.userIdentifier = userIdentifier
        // The reply is used as a raw JsonObject, and startup adds nothing to the body beyond
        // user_id.
        complianceRequest("/anti-addiction/v1/startup", object : TapTapCallback<JsonObject> {
            override fun onSuccess(result: JsonObject) {
                // Replaced on every startup reply; it becomes null when the reply has no
                // real_name_config.
                TapComplianceSettings.realNameConfig = result["real_name_config"]
                    ?.let { TapJson.json.decodeFromJsonElement(RealNameConfig.serializer(), it) }
                // getValue throws when a key is missing. Any state other than "pass" opens the
                // dialogs before age or play time is looked at.
                val state = result.getValue("identify_state").jsonPrimitive.content
                when {
                    // hasAuthRecord is true only when the state is "fail"; any other non-pass
                    // state passes false.
                    state != "pass" -> showAuthorization(activity, userIdentifier, state == "fail")
                    // Age is checked before play time: an age of 12 against an age_limit of 16
                    // reports 1100 even when can_play is true.
                    result.getValue("age").jsonPrimitive.int < result.getValue("age_limit").jsonPrimitive.int -> report(AGE_LIMIT)
                    !result.getValue("can_play").jsonPrimitive.boolean -> report(OUT_OF_PLAY_TIME)
                    else -> report(PASS)
                }
            }

            override fun onFail(exception: TapTapException) {
                logError("startup failed", exception)
                report(NETWORK_ERROR)
            }
        }, { it.jsonObject }) {}
    }

    /** Ends the compliance session of the current user. */
    @JvmStatic
    fun exit() {
        // Requests made after this send a null user_id until the next startup.
        TapComplianceSettings.userIdentifier = null
    }

    /** amount in fen. A refusal (status false) shows the service's reason. */
    @JvmStatic
    fun checkPaymentLimit(activity: Activity, amount: Int, callback: TapTapCallback<CheckPaymentResult>) {
        complianceRequest("/anti-addiction/v1/payment/check", object : TapTapCallback<CheckPaymentResult> {
            override fun onSuccess(result: CheckPaymentResult) {
                // The refusal toast is shown on the activity passed in, and the caller's callback
                // receives the result whether the payment is allowed or not.
                if (!result.status) ComplianceUIHelper.showToast(activity, result.description.orEmpty())
                callback.onSuccess(result)
            }

            // Failures go straight to the caller with no toast.
            override fun onFail(exception: TapTapException) = callback.onFail(exception)
        }, { TapJson.json.decodeFromJsonElement(CheckPaymentResult.serializer(), it) }) {
            put("amount", amount)
        }
    }

    /** Records a completed payment (amount in fen) against the user's monthly limit. */
    @JvmStatic
    fun submitPayment(amount: Int, callback: TapTapCallback<JsonElement>) {
        // The response element is handed back unparsed.
        complianceRequest("/anti-addiction/v1/payment/submit", callback, { it }) {
            put("amount", amount)
        }
    }

    private fun report(code: Int) {
        // extra is always null here.
        complianceCallback?.onComplianceResult(code, null)
    }

    private fun showAuthorization(activity: Activity, userIdentifier: String, hasAuthRecord: Boolean) {
        // The first compliance options given to TapTapSdk.init are used; when there are none, both
        // flags count as false.
        val options = TapTapSdk.options.filterIsInstance<TapTapComplianceOptions>().firstOrNull()
        TapAuthorizationDialog.newInstance(options?.isTapUser == true, options?.useManual == true,
            object : ComplianceAuthorizationCallback {
                override fun onCloseRealName() = report(REAL_NAME_CLOSED)

                override fun goToRealNameManual(fromAuthorization: Boolean) =
                    showRealNameVerify(activity, userIdentifier, hasAuthRecord)

                // Rerunning startup puts the newly verified user through the full check again
                // instead of reporting pass at once.
                override fun onRealNameSuccess(state: IdentityVerifyState) = startup(activity, userIdentifier)

                // An under-review state shows only a toast and reports no code; the text is empty
                // when the config has no auth_waiting title.
                override fun goToUnderReview() = ComplianceUIHelper.showToast(activity,
                    TapComplianceSettings.realNameConfig?.realNameText?.authWaiting?.title.orEmpty())
            }).show(activity.fragmentManager, "tap_authorization")
    }

    private fun showRealNameVerify(activity: Activity, userIdentifier: String, hasAuthRecord: Boolean) {
        RealNameVerifyDialog.newInstance(userIdentifier, hasAuthRecord, object : RealNameVerifyCallback {
            override fun onCloseRealName() = report(REAL_NAME_CLOSED)

            // Any manual result, whatever its state, reruns startup, and startup decides from the
            // service's answer.
            override fun onRealNameResult(state: IdentityVerifyState) = startup(activity, userIdentifier)
        }).show(activity.fragmentManager, "real_name_verify")
    }
}
