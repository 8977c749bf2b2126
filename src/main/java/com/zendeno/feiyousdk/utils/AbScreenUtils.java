/*
 * Adds dp2px, which returns exactly what CommonUtil.dip2px returns.
 */
package com.zendeno.feiyousdk.utils;

import android.content.Context;

/**
 * The float ball's name for CommonUtil's screen helpers.
 */
public class AbScreenUtils extends CommonUtil {

    public static int dp2px(Context context, float dpValue) {
        return dip2px(context, dpValue);
    }
}
