/*
 * Writes to the Android debug log under the fixed tag "adexpress".
 */
package com.bytedance.sdk.component.utils;

import android.util.Log;

public class Logger {

    /** Debug log; a null message is logged as "null". */
    public static void d(String msg) {
        Log.d("adexpress", String.valueOf(msg));
    }
}
