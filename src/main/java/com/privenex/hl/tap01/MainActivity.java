/*
 * Builds a status line and a column of buttons at run time; each button calls one SDK entry point
 * with fixed sample data. Every lifecycle step is forwarded to the SDK. Login stores the channel
 * uid, which payment and role creation then reuse, and the level counter feeds the role reports.
 * Results come back through Report, which writes them into the status line.
 */
package com.privenex.hl.tap01;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.lib.master.FYMasterSdk;

/**
 * The game's screen, a plain stand-in for the game: it starts the SDK and offers the game's calls
 * as buttons; the back key asks to quit.
 */
public class MainActivity extends Activity {

    /**
     * The SDK singleton is fetched once per activity instance, and every call passes this
     * activity.
     */
    private final FYMasterSdk mSdk = FYMasterSdk.getInstance();
    private TextView mStatus;
    /**
     * Null until a login succeeds, so paying or creating a role before logging in sends a null
     * uid.
     */
    private String mUserId;
    /**
     * Starts at 1 and only grows. The level-up button increments it before reporting, so the first
     * level-up reports 2.
     */
    private int mLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        LinearLayout container = findViewById(R.id.container);
        // The status view exists before any button or the init callback can call show, which
        // writes to it.
        mStatus = new TextView(this);
        mStatus.setTextColor(Color.WHITE);
        container.addView(mStatus);
        addButton(container, "登录", v -> mSdk.login(this, new Report<FYGameGotUserInfo>("登录") {
            @Override
            public void onSuccess(FYGameGotUserInfo info) {
                mUserId = info.getChanenelUid();
                show("登录成功：" + info.getUserName() + " uid=" + mUserId);
            }
        }));
        addButton(container, "支付 6 元", v -> mSdk.doPayBySDK(this, payInfo(), new Report<>("支付")));
        // Role creation is the only report that passes the user id as an extra argument.
        addButton(container, "创建角色", v -> mSdk.submitUserInfo(this, FYGameAction.CREATE_ROLE, role(), mUserId));
        addButton(container, "进入游戏", v -> mSdk.submitUserInfo(this, FYGameAction.ENTER_GAME, role()));
        addButton(container, "升级", v -> {
            mLevel++;
            mSdk.submitUserInfo(this, FYGameAction.LEVEL_UP, role());
        });
        addButton(container, "激励视频", v -> mSdk.openRewardedAd(this, "reward_video", new FYGGameAdApiCallback() {
            @Override
            public void onSuccess() {
                show("激励视频：已发放奖励");
            }

            @Override
            public void onFailure() {
                show("激励视频：失败");
            }
        }));
        addButton(container, "注销", v -> mSdk.logout(this, new Report<>("注销")));
        // Init runs after the buttons are added, and its completion callback writes into the
        // status line.
        mSdk.initGameActivity(this, () -> show("初始化完成"));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open until the SDK answers with
        // quit or cancel.
        mSdk.quit(this, new FYGameQuitCallBack() {
            @Override
            public void quit() {
                // SDK teardown runs first, then finish, then the process kills itself by its own
                // pid.
                mSdk.destroySDK(MainActivity.this);
                finish();
                Process.killProcess(Process.myPid());
            }

            @Override
            public void cancel() {
                show("继续游戏");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle override calls super first and then forwards the same step to the SDK.
        mSdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mSdk.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSdk.onDestroy(this);
    }

    private void addButton(LinearLayout container, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        container.addView(button);
    }

    private FYGameCpPayInfo payInfo() {
        FYGameCpPayInfo info = new FYGameCpPayInfo();
        info.setAmount("6");
        info.setProductName("60 钻石");
        info.setProductId("diamond_60");
        info.setZoneId("1");
        info.setZoneName("一区");
        // The order id is "cp" followed by the current milliseconds; for example, 1234 ms gives
        // cp1234, so orders placed in different milliseconds get different ids.
        info.setCpOrderId("cp" + System.currentTimeMillis());
        // The role id and name match those in role(), so payments and reports refer to the same
        // role.
        info.getCpUserInfo().setRoleId("role1");
        info.getCpUserInfo().setRoleName("勇者");
        info.getCpUserInfo().setUserUid(mUserId);
        return info;
    }

    private FYGamePlatformSubUserInfo role() {
        FYGamePlatformSubUserInfo info = new FYGamePlatformSubUserInfo();
        info.setRoleId("role1");
        info.setRoleName("勇者");
        // The level goes out as integer text; an mLevel of 3 becomes "3".
        info.setGameLevel(String.valueOf(mLevel));
        info.setVipLevel("0");
        info.setZoneId("1");
        info.setZoneName("一区");
        // Both times are in whole seconds; for example, 5999 ms becomes 5.
        info.setRoleCTime(System.currentTimeMillis() / 1000);
        info.setCpTimestamp(System.currentTimeMillis() / 1000);
        return info;
    }

    private void show(String text) {
        mStatus.setText(text);
    }

    /** Shows a call's answer on the screen. */
    private class Report<T> implements FYGameCallBack<T> {
        /**
         * The label shown in front of each result in the status line.
         */
        private final String mName;

        Report(String name) {
            mName = name;
        }

        @Override
        public void onSuccess(T result) {
            show(mName + "：成功");
        }

        @Override
        public void onFailed(FYGameErrorInfo errorInfo) {
            // A failure shows the label, the error code and the message.
            show(mName + "：失败 " + errorInfo.getCode() + " " + errorInfo.getMsg());
        }
    }
}
