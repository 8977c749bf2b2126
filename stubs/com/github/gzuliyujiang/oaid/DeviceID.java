/*
 * Stand-in for the Android_CN_OAID library's lookup; no registry here serves that library. It
 * answers from what the device offers here: no vendor OAID service, so every lookup ends, on the
 * main thread, in onOAIDGetError.
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class DeviceID {

    public static void getOAID(Context context, IGetter getter) {
        new Handler(Looper.getMainLooper()).post(
                () -> getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device")));
    }
}
