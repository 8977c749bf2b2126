package com.lib.master;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.zendeno.feiyousdk.activity.FSActivity;
import com.lib.feiyou.sdk.utils.FYPermissionUtil;
import com.lib.feiyou.sdk.utils.LogUtil;

/**
 * Splash screen built on FSActivity that skips its own permission step: when asked to request
 * permissions, it finishes the splash straight away. Any permission results that still arrive are
 * logged, handled by FSActivity, and then forwarded to FYPermissionUtil.
 */
public class ZendenoSplashActivity extends FSActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSplashBefore(Context activity, Bundle savedInstanceState) {

    }

    @Override
    public void onSplashFinish() {
        super.onSplashFinish();
    }

    @Override
    public void onRequestPermission() {
        // Finishing here instead of requesting permissions means the splash never waits on a
        // permission dialog.
        this.onSplashFinish();
        Log.e("zendeno libMaster", "-----onRequestPermission-----");
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        LogUtil.i("==========JSMasterActivity onRequestPermissionsResult==========" + requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FYPermissionUtil.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
