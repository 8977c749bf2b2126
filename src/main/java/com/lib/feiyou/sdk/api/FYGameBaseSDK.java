/*
 * Gives every game-facing entry point an empty default, so a subclass overrides only the calls its
 * channel supports and must supply the abstract config keys, update check and identity getters.
 * initApplication must run first: it is the only place here that sets configInfo, which stays null
 * until then.
 */
package com.lib.feiyou.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.lib.feiyou.sdk.FYGameConfig;
import com.lib.feiyou.sdk.FYGameSDKConfigInfo;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.callback.FYGameUpdateCallback;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.lib.feiyou.sdk.utils.ConfigUtil;

/**
 * 渠道 SDK 的基类：游戏调用的接口，渠道实现在子类中完成
 */
public abstract class FYGameBaseSDK {

    /**
     * sdk.properties 中 getConfigKeys() 列出的配置，initApplication 时加载
     */
    protected FYGameSDKConfigInfo configInfo;

    public void initApplication(Context application, FYGameConfig gameConfig) {
        // Reassigns configInfo on each call, so a second initApplication replaces the earlier
        // settings.
        this.configInfo = ConfigUtil.loadConfig(application, getConfigKeys());
    }

    /**
     * @return 需要从 sdk.properties 读取的配置 key
     */
    public abstract String[] getConfigKeys();

    /**
     * The default body never calls gameCallBack, so a caller waiting on onSuccess hears nothing
     * unless a subclass overrides this.
     */
    public void initGameActivity(Activity activity, FYGameInitCallBack gameCallBack) {
    }

    public abstract void onCheckUpdate(Activity activity, FYGameUpdateCallback updateCallback);

    public void onCreate(Context activity) {
    }

    public void login(Context activity, FYGameCallBack<FYGameGotUserInfo> gameCallBack) {
    }

    public void setFloatViewSwitchAccountListener(Context activity, FYGameCallBack<FYGameGotUserInfo> switchAccountListener) {
    }

    public void doPayBySDK(Context activity, FYGameCpPayInfo payInfo, FYGameCallBack<Bundle> payCallBack) {
    }

    public abstract String getChannelName();

    public abstract String getPlatformVersion();

    public abstract String getUsername();

    public abstract boolean hadPlatformQuitUI();

    public void submitUserInfo(Context activity, FYGameAction action, FYGamePlatformSubUserInfo subUserInfo) {
    }

    /**
     * Overload with an explicit userId; the default does not forward to the three-argument form,
     * so a subclass overrides whichever one its callers use.
     */
    public void submitUserInfo(Context activity, FYGameAction action, FYGamePlatformSubUserInfo subUserInfo, String userId) {
    }

    public void destroySDK(Context activity) {
    }

    public void logout(Context activity, FYGameCallBack<String> gameCallBack) {
    }

    public void quit(Context activity, FYGameQuitCallBack quitCallBack) {
    }

    public void onPause(Context activity) {
    }

    public void onStop(Context activity) {
    }

    public void onResume(Context activity) {
    }

    public void onDestroy(Context activity) {
    }

    /**
     * Like the other defaults, this one never calls adApiCallback, so neither onSuccess nor
     * onFailure arrives without an override.
     */
    public void openRewardedAd(Activity activity, String adParams, FYGGameAdApiCallback adApiCallback) {
    }
}
