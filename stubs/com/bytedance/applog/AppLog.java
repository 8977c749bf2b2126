/*
 * Stand-in for the AppLog (Ocean Engine attribution) SDK; no registry here serves that SDK and its
 * service can't be reached, so no install ids are handed out (iid and ssid stay ""). It keeps and
 * logs what it is told: events are kept once init has run, as "name {params}", readable through
 * getReported(); the config's logger hears them when logging is enabled.
 */
package com.bytedance.applog;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AppLog {

    private static final AppLog INSTANCE = new AppLog();
    private static final List<String> reported = new ArrayList<>();
    private static InitConfig config;
    private static Context appContext;
    private static boolean encryptAndCompress;
    private static String userUniqueId;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static synchronized void setEncryptAndCompress(boolean enable) {
        // The flag is only stored and printed in the init log; nothing here is encrypted or
        // compressed, whereas the real SDK applies this setting to the data it uploads.
        encryptAndCompress = enable;
    }

    public static synchronized void init(Context context, InitConfig initConfig) {
        appContext = context.getApplicationContext();
        config = initConfig;
        log("init " + initConfig + " encrypt=" + encryptAndCompress);
    }

    public static String getIid() {
        return "";
    }

    public static String getSsid() {
        return "";
    }

    public static synchronized String getOpenUdid() {
        String id = appContext == null ? null : Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static synchronized void setUserUniqueID(String id) {
        userUniqueId = id;
        log("user unique id " + id);
    }

    public static synchronized String getUserUniqueID() {
        return userUniqueId;
    }

    public static synchronized void onEventV3(String event, JSONObject params) {
        if (config == null) {
            Log.w("AppLog", "not initialised, dropped " + event);
            return;
        }
        reported.add(event + " " + params);
        log(event + " " + params);
    }

    public static synchronized List<String> getReported() {
        return new ArrayList<>(reported);
    }

    private static void log(String msg) {
        Log.i("AppLog", msg);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(msg, null);
        }
    }
}
