/*
 * Holds one static OAID string. initApplication seeds it synchronously from the identifier
 * library's cached value, and initOAID later overwrites it from an asynchronous lookup and passes
 * the result to the caller. getOAID returns whatever was last stored, which is "" before either
 * call has produced a value.
 */
package com.zendeno.fygamesdk.util;

import android.content.Context;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;

/**
 * Keeps the device OAID: the cached value at app start, then the one an asynchronous lookup finds.
 */
public class OaIdUtils {
    private static String sOaid = "";

    public static void initApplication(Context context) {
        String oaid = DeviceIdentifier.getOAID(context);
        // A null cached value leaves the empty default in place.
        if (oaid != null) {
            sOaid = oaid;
        }
    }

    public static void initOAID(Context context, CSOAIDCallBack callBack) {
        DeviceID.getOAID(context, new IGetter() {
            @Override
            public void onOAIDGetComplete(String result) {
                sOaid = result;
                callBack.getOAIDSuccess(result);
            }

            @Override
            public void onOAIDGetError(Exception error) {
                // On failure the stored OAID is kept and the callback is never invoked.
                Log.e("OaIdUtils", "OAID unavailable: " + error);
            }
        });
    }

    /** The last known OAID, "" when none is known. */
    public static String getOAID() {
        return sOaid;
    }

    public interface CSOAIDCallBack {
        void getOAIDSuccess(String oaid);
    }
}
