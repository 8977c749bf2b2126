/*
 * Wraps the AppLog and game-event reporting SDKs behind the static switch_sdk flag. initToutiao
 * reads tt_app_id from assets/sdk.properties, decrypts it, and when it is non-empty sets up AppLog
 * with the given channel and turns the switch on; every reporting method checks the switch first
 * and otherwise returns quietly. openTTSwitch can set the flag directly, apart from init, and
 * getHumeChannel does not check it. Pay reporting returns whether an event was sent, and role
 * validation also writes isRegister=false to SharedPreferenceUtil's file.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.ads.convert.BDConvert;
import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONObject;

public class ToutiaoSDKUtil {

    /**
     * Public, static and mutable: init and openTTSwitch both write it, and all reporting reads it.
     */
    public static boolean switch_sdk = false;

    private static int initCount = 0;

    private ToutiaoSDKUtil() {
    }

    public static ToutiaoSDKUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void initToutiao(final Context context, String channel) {
        String appId = getTtAppid(context);
        // A missing file, blank key or null decryption all leave reporting off.
        if (TextUtils.isEmpty(appId)) {
            switch_sdk = false;
            Log.e("FY_TTiao", "toutiao init  null");
        } else {
            switch_sdk = true;
        }
        if (switch_sdk) {
            Log.e("FY_TTiao", "初始化头条");
            // Example: a decrypted id is used as is with the channel given by the caller.
            InitConfig config = new InitConfig(appId + "", channel);
            config.setUriConfig(0);
            // IMEI collection is off while automatic page tracking and play events are on;
            // AppLog's own log output is off, but messages sent to the logger go to logcat under
            // FY_TT.
            config.setImeiEnable(false);
            config.setAutoTrackEnabled(true);
            config.setLogEnable(false);
            config.setLogger(new ILogger() {
                public void log(String msg, Throwable e) {
                    Log.d("FY_TT", msg);
                }
            });
            AppLog.setEncryptAndCompress(true);
            config.setEnablePlay(true);
            config.setAutoStart(true);
            // BDConvert is handed the AppLog instance before AppLog.init runs with this config.
            BDConvert.getInstance().init(context, AppLog.getInstance());
            AppLog.init(context, config);
            switch_sdk = true;
        }
    }

    public static void openTTSwitch(boolean open) {
        switch_sdk = open;
    }

    /*
     * 统计登录
     */
    public static void collectToutiaoLogin(String method, String device_id) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "统计头条登录iid:+" + AppLog.getIid() + ",openUdid:" + AppLog.getOpenUdid() + ",ssid:" + AppLog.getSsid());
            GameReportHelper.onEventLogin(method, true);
        }
    }

    /**
     * Ties later events to this user id once the switch is on.
     */
    public static void setUserUniqueID(String service_id) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "统计头条setUserUniqueID");
            AppLog.setUserUniqueID(service_id);
        }
    }

    /**
     * nickName is not read; the register event is always marked successful.
     */
    public void collectToutiaoRegister(String method, String nickName) {
        if (switch_sdk) {
            Log.e("FY_TTiao", "统计头条注册");
            GameReportHelper.onEventRegister(method, true);
        }
    }

    /**
     * 支付统计
     */
    public boolean collectToutiaoPay(Context context, String yuanbao, String orderid, int count, String scenes, String payMoney, int money) {
        // payMoney is parsed as a double and truncated, so "6.99" reports 6.
        // A non-numeric payMoney throws NumberFormatException.
        if (switch_sdk) {
            Log.e("FY_TTiao", "头条支付统计order_id：" + orderid);
            Log.e("FY_TTiao", "头条支付统计pay_money：" + payMoney);
            HashMap<String, String> set = new HashMap<>();
            set.put("product_name", yuanbao);
            set.put("order_id", orderid);
            set.put("pay_money", payMoney);
            //按照规则上报订单支付成功事件
            GameReportHelper.onEventPurchase(yuanbao, yuanbao, orderid, count, scenes, "¥", true, (int) Double.parseDouble(payMoney));
            return switch_sdk;
        }
        return false;
    }

    /**
     * 上报游戏防沉迷信息方法
     */
    public void reportGameAddiction(Context context, String uid, String roleid, String roleName, String roleLevel) {
        if (switch_sdk) {
            HashMap<String, String> set = new HashMap<>();
            set.put("uid", uid);
            set.put("role_id", roleid);
            set.put("role_name", roleName);
            set.put("role_level", roleLevel);

            JSONObject data = new JSONObject();
            try {
                data.put("origin_event", "validated_user");
                data.put("uid", uid);
                data.put("role_id", roleid);
                data.put("role_name", roleName);
                data.put("role_level", roleLevel);
                AppLog.onEventV3("game_addiction", data);
                SharedPreferenceUtil.savePreference(context, "isRegister", false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * 角色升级
     *
     * @param level 最终等级
     */
    public static void roleUpdate(int level) {
        if (switch_sdk) {
            GameReportHelper.onEventUpdateLevel(level);
        }
    }

    /**
     * 创建角色
     */
    public static void createRole(String level) {
        if (switch_sdk) {
            GameReportHelper.onEventCreateGameRole(level);
        }
    }

    /**
     * Asks HumeSDK for the channel directly, whether or not switch_sdk is on.
     */
    public static String getHumeChannel(Context context) {
        return HumeSDK.getChannel(context);
    }

    private static class SingletonHolder {
        public static final ToutiaoSDKUtil INSTANCE = new ToutiaoSDKUtil();
    }


    /**
     * Loads assets/sdk.properties and returns null on an I/O error or a blank tt_app_id, otherwise
     * the decrypted trimmed value.
     */
    private static String getTtAppid(Context ctx) {
        String appId = null;
        Properties properties = new Properties();
        // 读取assets/sdk.properties文件
        InputStream fin = null;
        try {
            AssetManager assetManager = ctx.getAssets();
            fin = assetManager.open("sdk.properties");
            properties.load(fin);
            fin.close();
        } catch (IOException e) {
            return null;
        }
        if (TextUtils.isEmpty(properties.getProperty("tt_app_id", "").trim())) {
            return null;
        }
        appId = DecryptUtil.decrypt(properties.getProperty("tt_app_id", "").trim());
        return appId;
    }


}
