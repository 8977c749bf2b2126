/*
 * Connects to WeChat through its open SDK. regToWx reads the app id from the sdk.properties asset
 * via getProperties, then creates and registers the shared IWXAPI that login sends its
 * authorization request through. login needs regToWx to have run first, because api stays null
 * until then, and it sends nothing while OPEN is false.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.lib.feiyou.sdk.utils.decrypt.DecryptUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class WechatUtil {
    private static IWXAPI api;
    public static boolean OPEN;

    public static void regToWx(Context ctx) {
        String appId = getProperties(ctx, "wechatAppID");
        getProperties(ctx, "wechatAppSecret");
        api = WXAPIFactory.createWXAPI(ctx, appId, true);
        api.registerApp(appId);
    }

    public static void login() {
        if (OPEN) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    /**
     * Returns null if the asset cannot be opened or read, or if the entry is missing or blank
     * after trimming; otherwise the trimmed value goes through DecryptUtil.decrypt.
     */
    public static String getProperties(Context context, String name) {
        Properties props = new Properties();
        try {
            InputStream in = context.getAssets().open("sdk.properties");
            props.load(in);
            in.close();
        } catch (IOException e) {

            return null;
        }

        if (TextUtils.isEmpty(props.getProperty(name, "").trim())) {
            return null;
        } else {
            return DecryptUtil.decrypt(props.getProperty(name, "").trim());
        }
    }

    /**
     * Builds its own IWXAPI just for the check, so it works without regToWx and leaves the shared
     * instance alone.
     */
    public static boolean isWxInstalled(Context context) {
        IWXAPI wxApi = WXAPIFactory.createWXAPI(context, "");
        return wxApi.isWXAppInstalled();
    }
}
