/*
 * Static helpers that take the channel, device and game ids from other utilities and display sizes
 * from the platform. AbScreenUtils extends the class to give dip2px a second name.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lib.feiyou.sdk.utils.ConfigUtil;

/**
 * Channel, device and game ids, and the screen sizes (px) the dialogs are laid out with.
 */
public class CommonUtil {

    /**
     * The channel written into the APK's signing block or zip comment, else the CHANNEL meta-data.
     */
    public static String getChannel(Context context) {
        String channel = null;
        try {
            channel = ChannelReaderUtil.getChannel(context);
        } catch (Exception e) {
            // no readable APK: fall back to the manifest
        }
        // An empty channel counts as missing, just as null does, so a blank APK value also falls
        // back.
        return TextUtils.isEmpty(channel) ? ConfigUtil.getChannel(context) : channel;
    }

    public static String getDeviceUuid(Context context) {
        return DeviceUuidFactory.getInstance(context).getDeviceUuid(context);
    }

    /** The JS_APPGAME_APPID meta-data. */
    public static String getGameId(Context context) {
        return ConfigUtil.getAppgameAppId(context);
    }

    /** Width of the app's display area. */
    public static int getWidthMetrics(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Height of the app's display area. */
    public static int getHeightMetrics(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getScreenDirection(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    /** Width of the whole screen, system bars included. */
    public static int getScreenWidth(Context context) {
        return getRealMetrics(context).widthPixels;
    }

    /** Height of the whole screen, system bars included. */
    public static int getScreenHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        // Rounds half up for positive input: 10 dp at density 2.75 gives 27.5 + 0.5 = 28. Negative
        // input truncates toward zero, so -1 dp at density 2 gives -1.5, cast to -1.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        // A fresh DisplayMetrics is created and filled for every call, so callers never share one.
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
