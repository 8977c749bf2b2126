/*
 * Forwards a click only when interval milliseconds have passed since the last forwarded click.
 */
package com.taptap.sdk.kit.internal.extensions

import android.view.View

class DebounceOnClickListener(
    private val interval: Long,
    private val listenerBlock: (View) -> Unit
) : View.OnClickListener {

    private var lastClickTime = 0L

    override fun onClick(v: View) {
        val now = System.currentTimeMillis()
        // Dropped clicks leave lastClickTime unchanged, so the gap is always measured from the
        // last accepted click.
        if (now - lastClickTime >= interval) {
            this.lastClickTime = now
            listenerBlock(v)
        }
    }
}
