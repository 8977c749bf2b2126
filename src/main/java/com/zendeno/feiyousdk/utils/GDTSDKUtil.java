/*
 * Gates GDT action reporting behind a static flag. init reads gdt_action_set_id and
 * gdt_app_secret_key from assets/sdk.properties, decrypts them, and only when both come back
 * non-empty initializes GDTAction and sets OPEN. Each later call (start, register, purchase, role
 * validation, start-app, add-to-cart) checks OPEN first and does nothing otherwise, so init must
 * run before them for anything to be reported. The one instance comes from a holder class, while
 * OPEN itself is static and shared.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;
import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.ChannelType;
import com.qq.gdt.action.GDTAction;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class GDTSDKUtil

{

    /**
     * False until init finds both keys; a later init that finds either key empty turns reporting
     * back off.
     */
    private static boolean OPEN = false;

    private GDTSDKUtil() {

    }

    public static GDTSDKUtil getInstance() {

        return SingletonHolder.INSTANCE;

    }

    public void init(Context context, String channel) {

        Log.e("stat", "GDT channel  =========" + channel);

        String appId = getDmpAppid(context);

        String appkey = getDmpAppkey(context);

        // Each reader returns null on a missing file, a blank key or a null decryption, so any of
        // these leaves reporting off.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appkey)) {

            Log.e("stat", "GDT init  null");

            OPEN = false;

        } else {

            Log.e("stat", "GDT init not null");

            OPEN = true;

            // The channel string is passed through as given.
            GDTAction.init(context, appId, appkey, ChannelType.CHANNEL_TENCENT, channel);

            System.out.println("GDT init success");

        }


    }

    public void start() {

        if (OPEN) {

            GDTAction.start();
        }

    }

    /**
     * nickName and context are not read; the register action is always sent as method "Mobile"
     * with success true.
     */
    public void logRegister(Context context, String nickName) {

        if (OPEN) {

            Log.e("stat", "register");

            ActionUtils.onRegister("Mobile",true);
        }

    }

    /**
     * Returns true whenever init succeeded, even if the purchase action was skipped because
     * payMoney did not parse; false means init never succeeded.
     */
    public boolean pay(Context context, String payMoney, String productName, int type, String orderId, String id) {

        if (OPEN) {

            Log.e("stat", "pay");

            Map<String, String> set = new HashMap<>();

            set.put("product_name", productName);

            set.put("order_id", orderId);

            set.put("pay_money", payMoney);

            JSONObject info = new JSONObject();

            try {
                // payMoney must be a whole-number string; for "6.00" or "" no purchase is logged.
                info.put("value",Integer.parseInt(payMoney));
                info.put("name",productName);
                GDTAction.logAction("PURCHASE",info);
            } catch (JSONException | NumberFormatException e) {
                e.printStackTrace();
            }


            // OPEN is always true on this branch.
            return OPEN;
        } else {

            Log.e("zendeno", "gdt未初始化");

            return false;

        }


    }

    /**
     * Sends a "validated_user" action carrying the uid and role fields; any exception while
     * building or sending it is dropped without logging.
     */
    public void reportGdtGameAddiction(Context context, String uid, String role_id, String role_name, String role_level) {
        if (OPEN) {

            Map<String, String> set = new HashMap<>();

            set.put("uid", uid);

            set.put("role_id", role_id);

            set.put("role_name", role_name);

            set.put("role_level", role_level);

            JSONObject data = new JSONObject();
            try {
                data.put("uid", uid);
                data.put("role_id", role_id);
                data.put("role_name", role_name);
                data.put("role_level", role_level);
                GDTAction.logAction("validated_user", data);
            } catch (Exception e) {

            }

        }

    }

    /**
     * Sends a bare "START_APP" action with no parameters.
     */
    public void logStartApp(Context context) {

        if (OPEN) {

            Log.e("stat", "onResume");

            GDTAction.logAction("START_APP");

        }
    }

    public void logAddToCart() {

        if (OPEN) {

            Log.e("stat", "logAddToCart");

            GDTAction.logAction("ADD_TO_CART");

        }
    }

    /**
     * The JVM initializes this holder on the first getInstance call, which makes the single
     * instance lazy and thread-safe without locking.
     */
    private static class SingletonHolder {

        public static final GDTSDKUtil INSTANCE = new GDTSDKUtil();

    }
    /**
     *     * 读取并解密 gdt_action_set_id，读取失败或为空时返回 null
     *
     */

    private String getDmpAppid(Context ctx) {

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
        // A whitespace-only value counts as missing; only the trimmed text is passed to
        // decryption.
        if (TextUtils.isEmpty(properties.getProperty("gdt_action_set_id", "").trim())) {
            return null;
        }
        appId = DecryptUtil.decrypt(properties.getProperty("gdt_action_set_id", "").trim());
        return appId;
    }

    /**
     * Same steps as getDmpAppid for gdt_app_secret_key: load assets/sdk.properties, null on an I/O
     * error or blank value, otherwise the decrypted trimmed value.
     */
    private String getDmpAppkey(Context ctx) {

        String appkey = null;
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
        if (TextUtils.isEmpty(properties.getProperty("gdt_app_secret_key", "").trim())) {
            return null;
        }
        appkey = DecryptUtil.decrypt(properties.getProperty("gdt_app_secret_key", "").trim());
        return appkey;
    }

}
