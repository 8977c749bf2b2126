/*
 * View helpers; the visibility ones accept a null view and then do nothing.
 */
package com.taptap.sdk.kit.internal.extensions

import android.view.View

fun View?.visible() {
    this?.visibility = View.VISIBLE
}

fun View?.gone() {
    this?.visibility = View.GONE
}

/**
 * The default interval is 500 milliseconds.
 */
fun View.setDebounceClickListener(interval: Long = 500L, block: (View) -> Unit) {
    setOnClickListener(DebounceOnClickListener(interval, block))
}
