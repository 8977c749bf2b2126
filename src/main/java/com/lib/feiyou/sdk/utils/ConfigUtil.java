/*
 * Reads the SDK's setup from three sources: the assets file sdk.properties, whose requested values
 * are trimmed and passed through DecryptUtil.decrypt; the manifest meta-data bundle; and the
 * installed APK itself. Each meta-data getter looks up the ApplicationInfo of the app's own
 * package and returns a fixed fallback when that lookup fails. getChannelId resolves a channel in
 * a fixed order: a track id from an app-market content provider, then the decrypted referer
 * property, then the name of the first APK entry under META-INF/mtchannel. The static
 * adChannelEntry and channel fields keep the last entry found across calls.
 */
package com.lib.feiyou.sdk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.lib.feiyou.sdk.FYGameSDKConfigInfo;
import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件
 */

public class ConfigUtil {
    /**
     * 广告渠道
     */
    private static String channel;


    /**
     * apk中找到的 META-INF/mtchannel 开头的渠道文件名
     */
    private static String adChannelEntry;

    /**
     * 定义huawei应用市场的ContentProvider URI
     */
    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";

    /**
     * track_id 在查询结果中的列位置
     */
    private static final int INDEX_TRACKID = 4;

    /**
     * enter the appgallery page time
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    /**
     * start download the app time
     */
    private static final int INDEX_START_DOWNLOAD_TIME = 2;

    /**
     * 加载配置文件，sdk.properties
     *
     * @param context
     * @param keys 需要获取的配置key
     * @return 加载的结果
     */
    public static FYGameSDKConfigInfo loadConfig(Context context, String[] keys) {
        // Error code 1 means sdk.properties could not be opened or loaded, and then no keys, game
        // name or debug flag are set.
        FYGameSDKConfigInfo fyConfigInfo = new FYGameSDKConfigInfo();
        boolean result = true;
        Properties prop = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open("sdk.properties");
            prop.load(in);
            in.close();
        } catch (IOException e) {
            result = false;
            fyConfigInfo.setErrorCode(1);
        }
        if (result) {
            // On success every requested key gets an entry, and a missing key hands decrypt an
            // empty string. The game name is stored as plain text, without decryption.
            fyConfigInfo.setErrorCode(0);
            //读取keys中配置
            for(String key : keys) {
                String val = prop.getProperty(key, "");
                //解码
                val = DecryptUtil.decrypt(val.trim());
                fyConfigInfo.put(key, val);
            }
            //设置游戏名称
            fyConfigInfo.setGameName(prop.getProperty("game", ""));

            //debug 不为 0 时开启日志
            if (!"0".equalsIgnoreCase(prop.getProperty("debug", "0"))) {
                // Any debug value other than "0" turns logging on, for example "1" or "true", and
                // a missing key defaults to "0". This method never calls LogUtil.setProLog with
                // false, so a later load with debug 0 leaves logging on.
                LogUtil.setProLog(true);
                fyConfigInfo.setProDebug(true);
            }else {
                fyConfigInfo.setProDebug(false);
            }
        }

        return fyConfigInfo;
    }

    /**
     * Returns "-1" only when the package lookup fails. Bundle.getInt yields 0 for a missing or
     * non-int entry, so such a manifest gives "0".
     */
    public static String getAppgameAppId(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo == null){
            return "-1";
        }
        Log.e("tag","获取Manifest中的gameId=="+appInfo.metaData.getInt("JS_APPGAME_APPID"));
        return String.valueOf(appInfo.metaData.getInt("JS_APPGAME_APPID"));
    }


    /**
     * Works like getAppgameAppId but reads a meta-data key chosen by the caller, which must hold
     * an int; for example, key "CS_SWP" set to 3 returns "3".
     */
    public static String getSWP(Context context,String SWP){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo == null){
            return "-1";
        }
        Log.e("tag","获取Manifest中的CS_SWP=="+appInfo.metaData.getInt(SWP));
        return String.valueOf(appInfo.metaData.getInt(SWP));
    }

    /**
     * Returns "" when the package lookup fails, and null when the CS_SubChannel entry is absent,
     * because Bundle.getString returns null in that case.
     */
    public static String getSubChannel(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo == null){
            return "";
        }
        Log.e("tag","获取Manifest中的SubChannel=="+appInfo.metaData.getString("CS_SubChannel"));
        return appInfo.metaData.getString("CS_SubChannel");
    }

    /**
     * The IS_COMBINE flag is inverted: a value of 1 returns false, while 0, a missing entry (read
     * as 0), any other int, or a failed package lookup all return true.
     */
    public static boolean isCombine(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo == null){
            return true;
        }
        Log.e("tag","获取Manifest中的IS_COMBINE=="+appInfo.metaData.getInt("IS_COMBINE"));
        if(1 == appInfo.metaData.getInt("IS_COMBINE")){
            return false;
        }else {
            return true;
        }

    }

    /**
     * Returns "-1" on a failed package lookup; otherwise returns the APPGAME_SECRET string, or
     * null when the entry is absent.
     */
    public static String getAppgameAppSecret(Context context){
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if(appInfo == null){
            return "-1";
        }
        return appInfo.metaData.getString("APPGAME_SECRET");
    }

    /**
     * Uses Bundle.get and toString, so CPS_ID may be declared as a number or as a string; for
     * example, an int 1024 gives "1024". A missing entry and a failed lookup both give "".
     */
    public static String getAppgameCpsId(Context context) {
        String cpsId = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo.metaData.get("CPS_ID") == null) {
                return "";
            }
            cpsId = appInfo.metaData.get("CPS_ID").toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (cpsId == null) {
            return "";
        }
        return cpsId;
    }




    /**
     * 获取应用版本名字
     *
     * @return String - 版本名称，如：3.2.4
     */
    public static String getVersionName(Context ctx) {
        PackageInfo packageInfo = getPackageInfo(ctx);
        return packageInfo.versionName;
    }

    /**
     * 获取应用版本代码
     *
     * @return int - 版本代码，如：25
     */
    public static int getVersionCode(Context ctx) {
        PackageInfo packageInfo = getPackageInfo(ctx);
        return packageInfo.versionCode;
    }

    /**
     * Shared by getVersionName and getVersionCode. Any exception during the lookup is printed, and
     * null is returned.
     */
    private static PackageInfo getPackageInfo(Context ctx) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取当前应用渠道号
     *
     * @return
     */
    public static String getChannel(Context context) {
        // Reads the CHANNEL meta-data string; returns "-1" when the package lookup fails and null
        // when the entry is absent. Unlike getChannelId, it uses only the manifest.
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            appInfo = null;
        }
        if (appInfo == null) {
            return "-1";
        }
        return appInfo.metaData.getString("CHANNEL");
    }

    /**
     * 获取当前应用渠道号
     *
     * @return
     */
    public static String getChannelId(Context context) {
        // The first source that yields a non-null value wins: the provider track id, then the
        // referer, then the APK entry scan. The result is "" when none of them gives a channel.
        // getTrackId and getReferer return null rather than an empty string, so the checks below
        // can detect "not found".
        String channelId;
        channelId = getTrackId(context);
        if(channelId != null){
            return channelId;
        }
        channelId = getReferer(context);
        if(channelId != null){
            return channelId;
        }
        // 获取apk包的路径
        String sourceDir = context.getApplicationInfo().sourceDir;
        Log.e("tag","sourceDir:"+sourceDir);
        // 参数
        ZipFile zipFile = null;
        // Opens the APK as a zip and walks its entries until the first name that starts with
        // META-INF/mtchannel, keeping only that first match. The finally block closes the file
        // whether or not the scan threw.
        try {
            // 包含此apk信息的类
            zipFile = new ZipFile(sourceDir);
            // 取出所有实体迭代器
            Enumeration<?> entries = zipFile.entries();
            // 遍历所有实体，寻找 META-INF/mtchannel_渠道名 文件，
            // 如：META-INF/mtchannel_tencent，
            // 如果寻找到，那么渠道名称为 tencent
            while (entries.hasMoreElements()) {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String entryName = zipEntry.getName();

                if (entryName.startsWith("META-INF/mtchannel")) {
                    adChannelEntry = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                    zipFile = null;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // adChannelEntry is static and is never cleared, so a match from an earlier call is reused
        // when this scan finds nothing or fails.
        if(adChannelEntry!=null){
            String[] parts = null;
            parts= adChannelEntry.split("_");
            if(parts!=null&&parts.length>=2) {
                // "META-INF/mtchannel_tencent" splits on "_" with parts[0] = "META-INF/mtchannel" (18
                // chars). The substring from index 19 is "tencent". Everything after the first
                // underscore is kept, so "..._a_b" gives "a_b". An entry with no underscore falls
                // through to "".
                channel = adChannelEntry.substring(parts[0].length() + 1);
                Log.e("tag", "广告渠道：" + channel);
                return adChannelEntry.substring(parts[0].length() + 1);
            }
        }
        return "";
    }

    /**
     * 获取配置文件中的referer
     * @param context
     * @return
     */
    private static String getReferer(Context context) {
        // Reads sdk.properties on its own, independent of loadConfig. Returns null when the file
        // cannot be read or when the decrypted referer is empty, which includes a missing key.
        String referer;
        Properties prop = new Properties();
        try {
            InputStream in = context.getAssets().open("sdk.properties");
            prop.load(in);
            in.close();
            referer = prop.getProperty("referer", "");
        } catch (IOException e) {
            return null;
        }
        //解码
        referer = DecryptUtil.decrypt(referer.trim());
        if(TextUtils.isEmpty(referer)){
            return null;
        }
        return referer;
    }

    /**
     * 获取华为渠道信息
     * @param context
     * @return
     */
    private static String getTrackId(Context context) {
        // Queries the provider at PROVIDER_URI with this package name as the only selection
        // argument and reads the first row. The row counts only when it has more than
        // INDEX_TRACKID (4) columns, that is, at least 5. Column 4 holds JSON whose "channel"
        // field becomes the result; columns 1 and 2 are only logged.
        String channelId = null;
        String packageName=context.getPackageName();
        String jsonValue = null;
        //获取ContentProvider的query方法查询的数据
        Cursor cursor=null;
        try {
            Uri uri = Uri.parse(PROVIDER_URI);
            ContentResolver contentResolver = context.getContentResolver();
            String[] packName={packageName};
            cursor=contentResolver.query(uri,null,null,packName,null);

            if (cursor!=null) {
                // If the cursor is empty, moveToFirst returns false and the getString calls throw;
                // the catch below turns that into a null result. A provider that cannot be
                // resolved gives a null cursor and also a null result.
                cursor.moveToFirst();
                Log.i("acme libMaster", "packageName=" + packageName);
                if(null != cursor && cursor.getColumnCount()> INDEX_TRACKID){
                    Log.i("acme libMaster", "enter appgallery time=" + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i("acme libMaster", "donwload time=" + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i("acme libMaster", "track id=" + cursor.getString(INDEX_TRACKID));
                    jsonValue=cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e("acme libMaster", "appgallery not support");
                }
            }
        } catch (Exception e) {
            Log.e("acme libMaster", e.toString());
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
        // All three keys must be present, because getString and get throw JSONException for a
        // missing key, and the first throw leaves channelId null. For example,
        // {"channel":"abc","callback":"x","taskid":"y"} gives "abc".
        if(!TextUtils.isEmpty(jsonValue)){
            try {
                JSONObject jsonObject=new JSONObject(jsonValue);
                Log.i("acme libMaster", "json channel id=" + jsonObject.getString("channel"));
                Log.i("acme libMaster", "json callback=" + jsonObject.get("callback"));
                Log.i("acme libMaster", "json taskid=" + jsonObject.get("taskid"));
                channelId = jsonObject.getString("channel");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return channelId;
    }
}
