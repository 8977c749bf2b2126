/*
 * Runs the runtime permission prompts on API 23 and later, and tells the host through one
 * FYPermissionCallBack when it may go on. initPermission stores the callback and activity in
 * static fields and requests one permission group. requestPermission posts that request to the
 * main thread and shows an explanatory FYPermissionSyncDialog beside the system prompt. The host
 * activity must forward its onRequestPermissionsResult here, which dismisses that dialog and
 * either chains the storage request or fires the callback. All state is static, and initPermission
 * must run first because the follow-up requests use the activity it stores.
 */
package com.lib.feiyou.sdk.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lib.feiyou.sdk.callback.FYPermissionCallBack;
import com.lib.feiyou.sdk.widget.FYPermissionSyncDialog;
import com.zendeno.feiyousdk.utils.DevicesUtil;

import java.util.ArrayList;

/**
 * Android 6.0 权限工具
 *
 */
public class FYPermissionUtil {

    /**
     * 权限申请回调接口
     */
    private static FYPermissionCallBack mPermissionCallBack;

    /**
     * Debug 标签
     */
    public static final String TAG = "JSPermUtil";
    /**
     * JS需要申请的权限组
     */
    private static final ArrayList<String []> permissionGroups = new ArrayList<>();

    /**
     * 引用对象
     */
    private static Activity mActivity;

    /**
     * 开始申请的权限组位置
     */
    private static int index = 0;
    /**
     * 读取手机识别号权限 请求码
     */
    private static final int READ_PHONE_STATE_CODE = 10288;

    /**
     * 读写SD卡权限 请求码
     */
    private static final int WRITER_READ_EXTERNAL_STORAGE_CODE = 10289;

    /**
     * 电话权限同意框
     */
    private static FYPermissionSyncDialog readPhoneStateDialog;

    /**
     * SDCard读写权限同意框
     */
    private static FYPermissionSyncDialog rwExternalStorageDialog;

    /**
     * 引导打开应用详情设置的提示框
     */
    private static AlertDialog openAppDetDialog = null;

    /**
     * Public switch read at both ends of the flow. When it is false, initPermission fires the
     * callback at once and onRequestPermissionsResult ignores every result, so it must be set
     * before initPermission.
     */
    public static boolean isOpenAccredit =true;

    //静态导入时的初始化代码
    static {
        // The list position sets the request code as position + READ_PHONE_STATE_CODE: PHONE at 0
        // gives 10288 and STORAGE at 1 gives 10289, which are the two codes the result switch
        // handles.
        permissionGroups.add(FYPermissionGroup.PHONE);
        permissionGroups.add(FYPermissionGroup.STORAGE);
    }

    /**
     * 静态初始化权限信息
     */
    public static void initPermission(Activity activity,  FYPermissionCallBack permissionCallBack) {

        LogUtil.d("isOpenAccredit:" + isOpenAccredit);
        //拿到业务方初始化SDK时设置的她的权限申请回调
        mPermissionCallBack = permissionCallBack;

        LogUtil.d("permissionArray  permissionGroups= "+permissionGroups);
        LogUtil.d("permissionArray  permissionGroups.size()= "+permissionGroups.size());
        //判断业务方是否开启Android 6.0的权限申请
        if (!isOpenAccredit || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below API 23 no runtime request is made, so the callback fires synchronously here
            // and mActivity is not set.
            Log.i("acme libMaster", "请求初始化激活数据 not open accredit");
            mPermissionCallBack.onPermission();
        }else{
            //开启权限申请
            mActivity = activity;

            // The loop variable shadows the static index field, starting from its value. Only that
            // group is requested: Android refuses a second request while one is open, and the
            // phone result asks for storage next.
            for (int index = FYPermissionUtil.index; index < permissionGroups.size(); index++) {
                // The static index is assigned only at its declaration, so this starts at 0 and
                // requests the PHONE group with code 10288. Groups added by addPermissionGroup sit
                // at position 2 and later.
                String[] arrayGroup = permissionGroups.get(index);
                LogUtil.d("arrayGroup = "+arrayGroup);
                requestPermission(mActivity, arrayGroup, index + READ_PHONE_STATE_CODE);
                break;
            }
        }
    }

    /**
     * 添加一个新的权限组
     * @param permissionGroup
     */
    public static void addPermissionGroup(String [] permissionGroup){
        // Below API 23 the group is dropped, which matches initPermission making no requests on
        // those versions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionGroups.add(permissionGroup);
        }
    }

    /**
     * 检查是否开启权限
     * @param permissionGroup
     */
    public static boolean checkPermission(Activity activity, String permissionGroup){
        // Takes a single permission name despite the parameter name. checkSelfPermission exists
        // from API 23 on.
        return activity.checkSelfPermission(permissionGroup) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 请求权限
     *
     * @param activity    ：发起权限申请的Activity
     * @param permissions ：需要申请的权限
     * @param requestCode ：申请后的回调code
     */
    public static void requestPermission(final Activity activity, final String[] permissions, final int requestCode) {
        LogUtil.d("requestPermission");
        // Posting to the main looper with a 1 ms delay makes the dialog and the request run on the
        // UI thread even when this is called from another thread. The phone dialog shows only for
        // an array that holds exactly READ_PHONE_STATE. The storage dialog shows when the first
        // entry contains WRITE_EXTERNAL_STORAGE. Each dialog is kept in a static field so the
        // result handler can dismiss it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.d("requestPermission run");
                if(permissions.length == 1 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE)){
                    readPhoneStateDialog = new FYPermissionSyncDialog(activity,"信息标识\n允许APP取设备ID，方便您找回丢失的账号密码，为您的游戏账号获得更安全的数据保障");
                    readPhoneStateDialog.show();
                }
                if(permissions.length >= 1 && permissions[0].contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                    rwExternalStorageDialog = new FYPermissionSyncDialog(activity,"储存空间\n用于访问您的储存空间，向您提供游戏资源缓存、下载游戏资源包等基础服务");
                    rwExternalStorageDialog.show();
                }
                // The system answers through the activity's own onRequestPermissionsResult with
                // this requestCode, and the answer reaches the switch below only if the activity
                // forwards it.
                activity.requestPermissions(permissions, requestCode);
            }
        }, 1);

    }

    /**
     * 业务方权限申请完成之后，调用此方法进行回调
     *
     * @param activity
     * @param requestCode  ：权限申请的请求码
     * @param permissions  ：申请的权限
     * @param grantResults :申请后的结果
     */
    public static void onRequestPermissionsResult(final Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.d("onRequestPermissionsResult");
        if (!isOpenAccredit) {
            return;
        }
        // The phone result calls the callback itself only when storage is already granted;
        // otherwise the callback is reached through the storage result or code 1001.
        switch (requestCode) {
            // If the phone permission is denied and storage is missing, storage is requested and
            // the case breaks at once, so the shared check below does not issue a second request.
            // A granted phone permission, a denial with storage already held, or an empty
            // grantResults all fall through to that check. Follow-up requests go through
            // mActivity, not the activity passed in.
            case READ_PHONE_STATE_CODE:
                if(readPhoneStateDialog != null){
                    readPhoneStateDialog.dimiss();
                }
                if(grantResults.length>0) {
                    //电话(IMEI)权限
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "拒绝读取手机权限");
                        //缺少任一存储权限时申请存储权限
                        if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            Log.e(TAG, "读写权限-one---监听手机识别码后申请存储权限");
                            requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, WRITER_READ_EXTERNAL_STORAGE_CODE);
                            break;
                        }
                    } else {
                        Log.e(TAG, "===授权激活===");
                    }
                }
                if (activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    //申请存储权限
                    Log.e(TAG, "demo读写权限-one---监听手机识别码后申请存储权限");
                    requestPermission(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, WRITER_READ_EXTERNAL_STORAGE_CODE);
                } else if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                break;
            // The callback fires whether storage was granted or not, and a denial is only logged.
            // The callback therefore signals that the prompts have finished, not that they were
            // granted.
            case WRITER_READ_EXTERNAL_STORAGE_CODE:
                if (rwExternalStorageDialog != null){
                    rwExternalStorageDialog.dimiss();
                }
                if(grantResults.length>0) {
                    //SDCard读写权限
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Log.e(TAG, "devuser拒绝读写权限");
                    }
                }
                //给游戏回掉权限通过
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                break;
            // Code 1001 is not issued by requestPermission in this class. When it arrives, the
            // callback fires before both dialogs are dismissed.
            case 1001:
                if (mPermissionCallBack != null) {
                    mPermissionCallBack.onPermission();
                }
                if (rwExternalStorageDialog != null){
                    rwExternalStorageDialog.dimiss();
                }
                if(readPhoneStateDialog != null){
                    readPhoneStateDialog.dimiss();
                }
                break;
        }
    }

    /**
     * 打开应用权限界面
     */
    private static void openAppDetails() {
        // Builds a non-cancelable prompt that names the app and asks for device-info and storage
        // access. The positive button opens the system app-details settings screen for this
        // package, and the negative button only closes the prompt. The dialog is created once and
        // cached in openAppDetDialog, so later calls reuse its first message, and it is shown only
        // when it is not already showing. It needs mActivity to have been set by initPermission.
        Log.i("acme libMaster", "openAppDetails");
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setMessage(new DevicesUtil().getAppName(mActivity, mActivity.getPackageName()) + "需要访问 \"设备信息\" 和 \"外部存储器\",请到 \"应用信息 -> 权限\" 中授予！");
        builder.setPositiveButton("手动授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mActivity.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                mActivity.startActivity(intent);
            }
        });
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        if(openAppDetDialog==null){
            openAppDetDialog = builder.create();
        }
        if(openAppDetDialog!=null&&!openAppDetDialog.isShowing()) {
            openAppDetDialog.show();
        }
    }

    //检查是否限制手机权限
    private  static   boolean   initMiuiPermission(){
        // Returns false as soon as App Ops reports MODE_IGNORED for phone-state reading, then
        // storage reading, then storage writing, and returns true otherwise. Below API 19 each
        // value stays 0, which is MODE_ALLOWED, so the result is true. Any exception, such as an
        // op name the platform does not know, also gives true.
        Log.i("acme libMaster", "initMiuiPermission");
        try {
            AppOpsManager mAppOptsManager =   (AppOpsManager) mActivity.getSystemService(Context.APP_OPS_SERVICE);
            int readPhoneState=0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                readPhoneState = mAppOptsManager.checkOp("android:read_phone_state", Binder.getCallingUid(), mActivity.getPackageName());
            }
            if(readPhoneState==AppOpsManager.MODE_IGNORED){
                return false;
            }

            int readExStorage=0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                readExStorage = mAppOptsManager.checkOp("android:read_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
            }
            if(readExStorage==AppOpsManager.MODE_IGNORED){
                return false;
            }

            int writeExStorage=0;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                writeExStorage = mAppOptsManager.checkOp("android:write_external_storage", Binder.getCallingUid(), mActivity.getPackageName());
            }
            if(writeExStorage==AppOpsManager.MODE_IGNORED){
                return false;
            }
        }catch (Exception e){
            return true;
        }
        return  true;
    }


}
