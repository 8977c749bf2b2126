/*
 * Robolectric tests drive the SDK's public entry points (initialisation, login, payment, role
 * reports, logout, rewarded ads, quit and raw HTTP tasks) against the local servers of the
 * GameStandIns rule. They then check what those servers recorded, along with dialogs, preferences
 * and window views. The rule has already initialised the SDK before each test body runs, and its
 * init callback appends "init" to events, so every expected event list starts with it. Answers
 * from worker threads are waited for with await, which polls while pumping the main looper.
 * idleFor advances the looper clock to fire delayed work such as device activation and the order
 * confirmation timer.
 */
package com.zendeno.feiyousdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GameStandIns.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.lib.master.FYMasterSdk;
import com.qq.gdt.action.GDTAction;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.utils.GDTSDKUtil;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.utils.WechatUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.GameStandIns;
import testsupport.GameStandIns.Pay;

@RunWith(RobolectricTestRunner.class)
public class ZendenoSDKTest {
    /**
     * Sent as the identity number on the real-name form when a new user logs in; login() waits for
     * a successful user, so the login tests depend on the backend accepting this number.
     */
    private static final String ADULT_ID = "110105199003071239";

    /**
     * Shared log of calls from the init, ad, quit and HTTP callbacks; tests compare whole lists,
     * so both the order and the count of calls are checked.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * One listener reused by the ad tests: a reward appends "rewarded" and a failure appends
     * "failed", so a test can assert that exactly one of them fired.
     */
    private final FYGGameAdApiCallback ad = new FYGGameAdApiCallback() {
        @Override
        public void onSuccess() {
            events.add("rewarded");
        }

        @Override
        public void onFailure() {
            events.add("failed");
        }
    };

    /**
     * Rebuilt for every test; the lambda is the init callback, run during the rule's before(),
     * which is why "init" is already in events when a test starts.
     */
    @Rule
    public final GameStandIns standIns = new GameStandIns(() -> events.add("init"));

    @Test
    public void initReportsDeviceActivation() throws Exception {
        assertEquals(List.of("init"), events);
        // Advancing the clock one second fires the delayed work that sends device activation;
        // await then polls until the answer has stored device_code, and the empty default means it
        // is not stored yet.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !"".equals(SharedPreferenceUtil.getPreference(standIns.game, "device_code", "")));
        Map<String, String> activation = standIns.backend.getActivations().get(0);
        // The code saved locally must be the one the backend received, so the activation record
        // and the preference agree.
        assertEquals(activation.get("device"), SharedPreferenceUtil.getPreference(standIns.game, "device_code", ""));
        assertEquals("taptap", activation.get("agent_id"));
        assertEquals(standIns.game.getPackageName(), activation.get("package_name"));
        assertFalse(activation.get("device_uuid").isEmpty());
    }

    @Test
    public void payOpensPaymentDialogOnOrderPayUrlAndRefusedOrderFails() throws Exception {
        login(new Game(), null);
        // Amount "0" must end in onFailed without the backend storing any order.
        Pay refused = standIns.pay("0");
        await(() -> refused.error != null);
        assertTrue(standIns.backend.getOrders().isEmpty());

        // The amount reaches the backend multiplied by 100: "6" is stored as money "600".
        Pay paid = standIns.pay("6");
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        Map<String, String> order = standIns.backend.getOrders().get(0);
        assertEquals("600", order.get("money"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The pay page WebView is the first child of layout_container; it must load the backend's
        // pay page for this order_no, send the backend base URL as Referer and refuse mixed
        // content.
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(com.privenex.hl.tap01.R.id.layout_container)).getChildAt(0);
        assertEquals(standIns.backend.getBaseUrl() + "/go/pay/page?order_no=" + order.get("order_no"), shadowOf(web).getLastLoadedUrl());
        assertEquals(standIns.backend.getBaseUrl(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // Success is asserted only after idle() has processed the dismissal, because the callback
        // is not set before then.
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(paid.success);

        // With the error page answering, an HTML body where JSON is expected must still reach
        // onFailed.
        standIns.answerErrorPage(true);
        Pay broken = standIns.pay("6");
        await(() -> broken.error != null);
    }

    @Test
    public void paidOrderIsReportedAndConfirmedByTimer() throws Exception {
        login(new Game(), null);
        standIns.pay("6");
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        ShadowDialog.getLatestDialog().dismiss();
        String orderNo = standIns.backend.getOrders().get(0).get("order_no");
        // Marks the order paid directly on the backend after the dialog has closed.
        assertTrue(standIns.backend.markPaid(orderNo));

        // Advancing 60 seconds fires the SDK's confirmation timer; it must mark the order
        // confirmed on the backend and report a PURCHASE whose value is 600, the amount as the
        // backend stores it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> "true".equals(standIns.backend.getOrders().get(0).get("confirmed")));
        assertTrue(GDTAction.getReported().stream().anyMatch(a -> a.startsWith("PURCHASE {\"value\":600,")));
        assertTrue(GDTSDKUtil.getInstance().pay(standIns.game, "6.00", "钻石", 1, orderNo, "zendeno"));
    }

    @Test
    public void bothSubmitUserInfoFormsReachGameRole() throws Exception {
        Game outcome = new Game();
        login(outcome, null);
        FYGamePlatformSubUserInfo role = new FYGamePlatformSubUserInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setGameLevel("12");
        role.setZoneId("s1");
        role.setZoneName("一区");
        // The action is sent as a type string, so LEVEL_UP arrives as "levelUp", and the zone name
        // arrives as server_name; with no uid argument the signed-in channel uid is used.
        FYMasterSdk.getInstance().submitUserInfo(standIns.game, FYGameAction.LEVEL_UP, role);
        await(() -> standIns.backend.getRoleReports().size() == 1);
        // The four-argument form sends its last argument as uid in place of the channel uid, which
        // reports.get(1) checks.
        FYMasterSdk.getInstance().submitUserInfo(standIns.game, FYGameAction.ENTER_GAME, role, "cp7");
        await(() -> standIns.backend.getRoleReports().size() == 2);

        List<Map<String, String>> reports = standIns.backend.getRoleReports();
        assertEquals("levelUp", reports.get(0).get("type"));
        assertEquals(outcome.users.get(0).getChanenelUid(), reports.get(0).get("uid"));
        assertEquals("一区", reports.get(0).get("server_name"));
        assertEquals("enterGame", reports.get(1).get("type"));
        assertEquals("cp7", reports.get(1).get("uid"));
        // a first-login user reaching level 10 is reported once as a valid user
        await(() -> standIns.backend.getLogReports().size() == 2);
        // One other log report precedes it, so the valid-user entry is the second one and names
        // levelUp as its cause.
        assertEquals("validReportConfirm", standIns.backend.getLogReports().get(1).get("type"));
        assertEquals("levelUp", standIns.backend.getLogReports().get(1).get("reportType"));
    }

    @Test
    public void logoutClearsAccountAndSignsInAgain() throws Exception {
        Game outcome = new Game();
        // Keeps the union id so the same user can sign in again after logout.
        String user = login(outcome, null);
        assertTrue(floatBallShown());
        String token = outcome.users.get(0).getToken();

        // Logout must start the login screen itself, which is why signIn below needs no new login
        // call.
        FYMasterSdk.getInstance().logout(standIns.game, null);
        await(() -> shadowOf(standIns.game).peekNextStartedActivity() != null);
        // The default "x" makes this check that token is stored as an empty string; an absent key
        // would return "x" and fail.
        assertEquals("", SharedPreferenceUtil.getPreference(standIns.game, "token", "x"));
        assertFalse(floatBallShown());

        // Signing in as the same user must give the same channel uid but a fresh token, and the
        // float ball returns.
        standIns.signIn(user);
        await(() -> outcome.users.size() == 2);
        assertEquals(outcome.users.get(0).getChanenelUid(), outcome.users.get(1).getChanenelUid());
        assertNotEquals(token, outcome.users.get(1).getToken());
        assertTrue(floatBallShown());
    }

    @Test
    public void backendErrorPageFailsLoginAdAndLogoutWithoutStopping() throws Exception {
        standIns.answerErrorPage(true);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));   // device activation
        Game refused = new Game();
        FYMasterSdk.getInstance().login(standIns.game, refused);
        // With every backend answer an HTML page, login must call onFailed exactly once and
        // deliver no user.
        standIns.signIn(null);
        await(() -> refused.errors == 1);
        assertTrue(refused.users.isEmpty());

        standIns.answerErrorPage(false);
        login(new Game(), null);
        standIns.answerErrorPage(true);
        // Snapshot of the counter, so the await below waits for a request made by logout rather
        // than one made earlier.
        int answered = standIns.errorPages.get();
        FYMasterSdk.getInstance().logout(standIns.game, null);
        await(() -> standIns.errorPages.get() > answered);
        // The ad fails on the error page and reports only "failed"; the final check shows that the
        // failed logout left the stored token in place.
        FYMasterSdk.getInstance().openRewardedAd(standIns.game, "reward_gold", ad);
        await(() -> events.contains("failed"));
        assertEquals(List.of("init", "failed"), events);
        assertFalse("".equals(SharedPreferenceUtil.getPreference(standIns.game, "token", "")));
    }

    @Test
    public void wechatLoginAfterRegistering() {
        WechatUtil.regToWx(standIns.game);
        // Passes when registering and logging in through WechatUtil throw nothing; OPEN is static,
        // so finally restores it and later tests are unaffected.
        WechatUtil.OPEN = true;
        try {
            WechatUtil.login();
        } finally {
            WechatUtil.OPEN = false;
        }
    }

    @Test
    public void quitCancelAnswersCancel() {
        FYMasterSdk.getInstance().quit(standIns.game, new FYGameQuitCallBack() {
            @Override
            public void quit() {
                events.add("quit");
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }
        });
        // The quit prompt is the latest dialog; its negative button must call cancel only and
        // close the dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("init", "cancel"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardedAdRewardsAndReportsVideoAdSuccess() throws Exception {
        FYMasterSdk.getInstance().openRewardedAd(standIns.game, "reward_gold", ad);
        await(() -> ShadowDialog.getShownDialogs().size() == 2);   // loading, then the video
        assertEquals(List.of("init"), events);
        // No reward arrives before the video has played; two seconds on the looper clock let it
        // finish, after which the reward callback fires and the backend logs the ad as rewarded
        // with its ad_id.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> "true".equals(standIns.backend.getAdLogs().get(0).get("rewarded")));
        assertEquals(List.of("init", "rewarded"), events);
        assertEquals("reward_gold", standIns.backend.getAdLogs().get(0).get("ad_id"));
    }

    @Test
    public void httpTaskShowsLoadingAndCancelsOnRefusedStatusOrNoServer() throws Exception {
        ZendenoHttpCallBack answer = new ZendenoHttpCallBack() {
            @Override
            public void onResponse(String response) {
                events.add("response");
            }

            @Override
            public void onCancel() {
                events.add("cancel");
            }
        };
        // A null value in params must be accepted.
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", null);
        // A path the backend doesn't serve must end in onCancel, never onResponse, and must
        // dismiss the loading dialog that shows the given text while the request runs; size 2
        // below means one answer after "init".
        ZendenoSDKMasterAsyTask.newInstance().doGet(standIns.game, "https://api.gamebackend.example/go/no/such", params, false, "正在加载", answer);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在加载", ((TextView) loading.findViewById(com.privenex.hl.tap01.R.id.txt_progress_dialog)).getText().toString());
        assertTrue(loading.isShowing());
        await(() -> events.size() == 2);
        assertEquals(List.of("init", "cancel"), events);
        assertFalse(loading.isShowing());

        // With the backend stopped, a POST with no loading text must also end in onCancel.
        standIns.backend.stop();
        ZendenoSDKMasterAsyTask.newInstance().doPost(standIns.game, "https://api.gamebackend.example/go/device/active", params, null, answer);
        await(() -> events.size() == 3);
        assertEquals(List.of("init", "cancel", "cancel"), events);
    }

    /** Logs the game in as TapTap user `user`, or as a new one verified as an adult; the union id. */
    private String login(Game outcome, String user) throws Exception {
        // standIns.login returns once the login screens have been driven; the user arrives later
        // through onSuccess, so the helper waits for it.
        String unionId = standIns.login(outcome, user, "张三", ADULT_ID);
        await(() -> !outcome.users.isEmpty());
        return unionId;
    }

    /**
     * Searches every window the WindowManager holds rather than the Activity's views, and reports
     * the ball as shown when some window contains rl_float_left.
     */
    private static boolean floatBallShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(com.privenex.hl.tap01.R.id.rl_float_left) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Login callback: each successful sign-in appends its user in order, so users.get(1) is the
     * second sign-in; failures are only counted.
     */
    private static class Game implements FYGameCallBack<FYGameGotUserInfo> {
        final List<FYGameGotUserInfo> users = new ArrayList<>();
        int errors;

        @Override
        public void onSuccess(FYGameGotUserInfo result) {
            users.add(result);
        }

        @Override
        public void onFailed(FYGameErrorInfo errorInfo) {
            errors++;
        }
    }
}
