/*
 * Static helpers that read device and connection facts from Android system services, build
 * constants and the package manager, each returning a plain string. None keeps state, so they can
 * be called in any order with any Context.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lib.feiyou.sdk.utils.DeviceUtil;

/**
 * Device facts sent with the device activation report.
 */
public class DevicesUtil {

    public static String getAndroidId(Context context) {
        // ANDROID_ID is read from the secure settings through the context's content resolver and
        // returned as given, with no null check.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return DeviceUtil.getMobileModel();
    }

    public static String getSysVersion() {
        return DeviceUtil.getSystemVersionRelease();
    }

    /** Screen resolution, "widthxheight" in px. */
    public static String getDisplay(Context context) {
        // The two CommonUtil sizes are joined with a lowercase x, so a 1080 by 2340 px screen
        // gives "1080x2340".
        return CommonUtil.getScreenWidth(context) + "x" + CommonUtil.getScreenHeight(context);
    }

    /** The SIM's operator name, "" without a SIM. */
    public static String getCarrierType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? "" : tm.getSimOperatorName();
    }

    /** "WIFI", "MOBILE", "OTHER", or "NONE" without a connection. */
    public static String buildNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the absence of an active network both end up as null
        // info, which the next check turns into "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Only the legacy WIFI and MOBILE type constants are compared; any other connected type,
        // such as Ethernet, falls through to "OTHER".
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI ? "WIFI" : type == ConnectivityManager.TYPE_MOBILE ? "MOBILE" : "OTHER";
    }

    public static String getMacAddress(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? "" : wm.getConnectionInfo().getMacAddress();
    }

    /** The label of an installed app, "" when it is not installed. */
    public static String getAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which the catch turns into ""; flags 0 request no extra data.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
