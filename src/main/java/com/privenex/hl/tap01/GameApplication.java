/*
 * Starts the SDK once per process from Application.onCreate, after super.onCreate, passing a newly
 * built FYGameConfig.
 */
package com.privenex.hl.tap01;

import android.app.Application;

import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.master.FYMasterSdk;

/**
 * The game's Application: hands the SDK its start.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FYMasterSdk.getInstance().initApplication(this, new FYGameConfig());
    }
}
