/*
 * Shows a short toast using the SDK's own text layout instead of the default toast view.
 */
package com.taptap.sdk.kit.internal.utils

import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.privenex.hl.tap01.R
import com.taptap.sdk.kit.internal.TapTapKit

object TapToast {

    /** Call on the main thread. */
    @Suppress("DEPRECATION")
    fun showToast(content: String) {
        // The layout's root must be a TextView, otherwise the cast throws.
        val view = LayoutInflater.from(TapTapKit.context).inflate(R.layout.layout_tap_toast, null) as TextView
        view.text = content
        Toast(TapTapKit.context).apply {
            this.view = view
            duration = Toast.LENGTH_SHORT
        }.show()
    }
}
