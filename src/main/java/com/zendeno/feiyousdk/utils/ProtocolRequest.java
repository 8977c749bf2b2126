/*
 * Supplies the user-agreement and privacy-policy URLs to a caller through a callback, and holds
 * helpers that read the game id from manifest meta-data and check whether a string looks like an
 * http or https URL.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ProtocolRequest {

    private static final String KEY_USER_URL = "https://www.baidu.com";
    private static final String KEY_PRIVATE_URL = "https://www.baidu.com";



    /**
     * Calls back synchronously on the caller's thread with two fixed URLs, user agreement first
     * and privacy policy second; no request is made.
     */
    public static void getPrivacy(final Context context, final IPrivacyCallback privacyCallback) {
        Map<String, String> map = new HashMap<>();
        privacyCallback.protocol("https://static.sdk-vendor.example/yszc/yhxy.htm", "https://static.sdk-vendor.example/yszc/hlyszc2.htm");
    }

    /**
     * Returns "-1" when the package's own ApplicationInfo cannot be loaded.
     */
    private static String getGameId(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (appInfo == null) {
            return "-1";
        }
        // Bundle.getInt yields 0 when the key is absent or holds a non-int, so "0" sends the
        // lookup to the string form below.
        String gameId = appInfo.metaData.getInt("JS_APPGAME_APPID") + "";
        Log.e("tag1", "获取Manifest中的gameId==int" + appInfo.metaData.getInt("JS_APPGAME_APPID"));
        if (gameId.equals("0")) {
            String stringGameId = appInfo.metaData.getString("JS_APPGAME_APPID");
            Log.e("tag1", "获取Manifest中的gameId==String" + appInfo.metaData.getString("JS_APPGAME_APPID"));
            // May be null when the key is absent in both forms.
            return stringGameId;
        }
        return gameId;
    }

    private static boolean isUsefulUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public interface IPrivacyCallback {
        void protocol(String userAgreementUrl, String privyUrl);
    }
}
