/*
 * Launcher base for the game. After the fy_splash layout has shown for SPLASH_TIME, consent is
 * checked, permissions are requested through FYPermissionUtil, and the activity named by the
 * fy_game_activity meta-data is opened before the splash finishes. Subclasses supply
 * onSplashBefore, which runs before the layout is set. Consent comes from the has_agree_guide
 * preference; without it, PrivacyDialog asks. A refusal there shows PrivacyTipDialog, and agreeing
 * in it resumes the same permission step.
 */
package com.zendeno.feiyousdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lib.feiyou.sdk.utils.FYPermissionUtil;
import com.zendeno.feiyousdk.ui.PrivacyDialog;
import com.zendeno.feiyousdk.ui.PrivacyTipDialog;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;

/**
 * 闪屏页：闪屏 -> 首次启动的隐私协议 -> 权限申请 -> 打开 meta-data fy_game_activity 指定的游戏页面
 */
public abstract class FSActivity extends Activity {
    /** 闪屏显示时长（毫秒） */
    private static final long SPLASH_TIME = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onSplashBefore(this, savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "fy_splash"));
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Skips the dialogs when the splash was closed during the delay.
            if (!isFinishing()) {
                checkPrivacy();
            }
        }, SPLASH_TIME);
    }

    private void checkPrivacy() {
        // Nothing in this class writes the flag; it is only read here.
        if ((boolean) SharedPreferenceUtil.getPreference(this, "has_agree_guide", false)) {
            onRequestPermission();
            return;
        }
        final PrivacyDialog privacyDialog = new PrivacyDialog(this);
        privacyDialog.setDismissListener(isAgree -> {
            // The dialog is dismissed before either branch, so the tip dialog never stacks over
            // it.
            privacyDialog.dismiss();
            if (isAgree) {
                onRequestPermission();
            } else {
                showPrivacyTip();
            }
        });
        privacyDialog.show();
    }

    private void showPrivacyTip() {
        // 提示框的不同意直接退出进程，同意后继续
        final PrivacyTipDialog tipDialog = new PrivacyTipDialog(this);
        tipDialog.setOnDismissListener(dialog -> {
            // A refusal here starts no further step from this listener.
            if (tipDialog.getIsAgree()) {
                onRequestPermission();
            }
        });
        tipDialog.show();
    }

    public abstract void onSplashBefore(Context activity, Bundle savedInstanceState);

    /**
     * 权限申请，完成后调用 onSplashFinish()
     */
    public void onRequestPermission() {
        FYPermissionUtil.initPermission(this, this::onSplashFinish);
    }

    /**
     * 打开游戏页面并关闭闪屏
     */
    public void onSplashFinish() {
        try {
            String gameActivity = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("fy_game_activity");
            startActivity(new Intent().setClassName(this, gameActivity));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when the lookup throws, so the splash closes whether or not the game activity
        // started.
        finish();
    }
}
