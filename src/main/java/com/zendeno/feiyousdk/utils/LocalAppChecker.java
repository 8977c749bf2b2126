/*
 * Checks whether a payment or chat app can be reached on the device before one is offered.
 */
package com.zendeno.feiyousdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class LocalAppChecker {

    private static final String WX_PKG_NAME = "com.tencent.mm";
    private static final String ALIPAY_URL = "alipays://platformapi/startApp";

    /**
     * Asks the package manager to resolve a VIEW intent for the alipays scheme; a non-null
     * component means some installed activity handles that URI, without opening it.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse(ALIPAY_URL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * Delegates to WechatUtil.
     */
    public static boolean isWxInstalled(Context context) {
        return WechatUtil.isWxInstalled(context);
    }
}
