/*
 * Stand-in for the Hume channel reader of the Ocean Engine conversion SDK; no registry here serves
 * it. It reads the channel written into the app's own APK (v2 signing block, see ChannelReader);
 * "" when there is none.
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

import com.leon.channel.reader.ChannelReader;

import java.io.File;

public class HumeSDK {

    public static String getChannel(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        String channel = apk == null ? null : ChannelReader.getChannelByV2(new File(apk));
        return channel == null ? "" : channel;
    }
}
