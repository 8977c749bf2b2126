/*
 * Reports device facts from android.os.Build, except for the manufacturer, which first tries a
 * system property read through a getprop shell process. The identifier getters take a Context but
 * return an empty string.
 */
package com.lib.feiyou.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class DeviceUtil {

    /**
     * 获取手机品牌
     *
     */
    public static String getMobileManufacturer(){
         // Uses the first line of getprop output when there is one. If the process fails, or
         // prints nothing so that readLine returns null and toUpperCase throws into the catch, or
         // the line is empty, Build.MANUFACTURER is used instead. Either way the result is
         // upper-cased, so "xyz" becomes "XYZ".
         String manufacturer = "";
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("getprop apps.customerservice.device");
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            manufacturer = in.readLine();
            manufacturer = manufacturer.toUpperCase();
            process.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != process){
                process.destroy();
            }
        }
        manufacturer = TextUtils.isEmpty(manufacturer)?Build.MANUFACTURER:manufacturer;

        return manufacturer.toUpperCase();
    }

    /**
     * 获取手机型号
     *
     */
    public static String getMobileModel(){
        return Build.MODEL;
    }

    /**
     * 获取手机系统版本
     *
     */
    public static String getSystemVersionRelease(){
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取硬件名称
     *
     */
    public static String getSystemName(){
        return Build.PRODUCT;
    }

    /**
     * 获取手机唯一标识
     *
     */
    public static String getDeviceUUID(Context context){
        return "";
    }

    public static String getIMEI(Context context) {
        return "";
    }
}
