/*
 * Stand-in for the Android_CN_OAID library's cached identifiers; no registry here serves that
 * library. The GUID is a random UUID kept in the app's preferences; the OAID is "" because the
 * device here offers no OAID service (see DeviceID).
 */
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdentifier {

    public static synchronized String getGUID(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device_identifier", Context.MODE_PRIVATE);
        String guid = prefs.getString("guid", "");
        if (guid.isEmpty()) {
            guid = UUID.randomUUID().toString();
            prefs.edit().putString("guid", guid).apply();
        }
        return guid;
    }

    public static String getOAID(Context context) {
        return "";
    }
}
