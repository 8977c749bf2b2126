/*
 * Shows a short toast; TapTapCompliance uses it for payment refusals and under-review notices.
 */
package com.taptap.sdk.compliance.widget

import android.content.Context
import android.widget.Toast

internal object ComplianceUIHelper {
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
