/*
 * Creates a new main-looper Handler on each call, so it can be called from any thread.
 */
package com.taptap.sdk.compliance.extensions

import android.os.Handler
import android.os.Looper

/** Posts to the main looper, so the block runs after the current pass (e.g. after layout). */
fun runOnMain(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
