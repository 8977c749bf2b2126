/*
 * All messages go under one tag. The switch is static, so a single setProLog call governs every
 * caller in the process, and messages logged before that call are discarded, not buffered.
 */
package com.lib.feiyou.sdk.utils;

import android.util.Log;

/**
 * 日志工具，setProLog(true) 后才输出
 */
public class LogUtil {
    private static final String TAG = "FYGameSDK";
    private static boolean proLog = false;

    public static void setProLog(boolean open) {
        proLog = open;
    }

    public static void d(String msg) {
        if (proLog) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (proLog) {
            Log.i(TAG, msg);
        }
    }
}
