/*
 * Holds the Android permission sets that are requested together: phone state alone, and external
 * storage write plus read as one group.
 */
package com.lib.feiyou.sdk.utils;

import android.Manifest;

/**
 * 权限组，顺序与 FYPermissionUtil 的请求码对应
 */
public class FYPermissionGroup {
    public static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
}
