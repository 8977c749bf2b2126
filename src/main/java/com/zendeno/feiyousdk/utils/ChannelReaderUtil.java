/*
 * Reads the distribution channel written into an APK, using the installed app's own APK path when
 * given a Context. The V2 reading is tried first and the V1 reading is used only when it returns
 * null, so the result is null when neither finds a channel.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class ChannelReaderUtil {

    /**
     * 渠道
     */
    public static String getChannel(Context context) {
        String apkPath = getApkPath(context);
        return getChannel(new File(apkPath));
    }

    /**
     * 渠道
     */
    public static String getChannel(File apk) {
        String channel = ChannelReader.getChannelByV2(apk);
        if (channel == null) {
            channel = ChannelReader.getChannelByV1(apk);
        }

        return channel;
    }

    /**
     * 获取apk path
     */
    private static String getApkPath(Context ctx) {
        String sourceDir = null;
        try {
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            if (appInfo == null) {
                return null;
            }
            sourceDir = appInfo.sourceDir;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return sourceDir;
    }
}
