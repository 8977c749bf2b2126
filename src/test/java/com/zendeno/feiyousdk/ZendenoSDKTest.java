package com.zendeno.feiyousdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGGameAdApiCallback;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameQuitCallBack;
import com.lib.feiyou.sdk.contacts.FYGameAction;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameCpUserInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.feiyou.sdk.user.FYGamePlatformSubUserInfo;
import com.lib.master.FYMasterSdk;
import com.qq.gdt.action.GDTAction;
import com.taptap.sdk.compliance.R;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.ui.TapTapLoginActivity;
import com.zendeno.feiyousdk.http.ZendenoHttpCallBack;
import com.zendeno.feiyousdk.http.ZendenoSDKMasterAsyTask;
import com.zendeno.feiyousdk.ui.PaymentDialog;
import com.zendeno.feiyousdk.utils.SharedPreferenceUtil;
import com.zendeno.feiyousdk.widget.FloatMenuManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.GameBackendServer;
import standin.server.TapTapServer;

@RunWith(RobolectricTestRunner.class)
public class ZendenoSDKTest {
    private static final String ADULT_ID = "110105199003071239";

    private TapTapServer tap;
    private GameBackendServer backend;
    private Activity game;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        tap = new TapTapServer(0).start();
        backend = new GameBackendServer(0).start();
        System.setProperty("taptap.server", tap.getBaseUrl());
        System.setProperty("zendeno.server", backend.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FloatMenuManager.getInstance().hideFloatMenu();
        FYMasterSdk.getInstance().initGameActivity(game, () -> events.add("init"));
        shadowOf(getMainLooper()).idle();
        TapTapLogin.logout();
    }

    @After
    public void tearDown() {
        FloatMenuManager.getInstance().hideFloatMenu();
        tap.stop();
        backend.stop();
    }

    @Test
    public void initReportsDeviceActivation() throws Exception {
        assertEquals(List.of("init"), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> !"".equals(SharedPreferenceUtil.getPreference(game, "device_code", "")));
        Map<String, String> activation = backend.getActivations().get(0);
        assertEquals(activation.get("device"), SharedPreferenceUtil.getPreference(game, "device_code", ""));
        assertEquals("taptap", activation.get("agent_id"));
        assertEquals(game.getPackageName(), activation.get("package_name"));
        assertFalse(activation.get("device_uuid").isEmpty());
    }

    @Test
    public void payOpensPaymentDialogOnOrderPayUrlAndRefusedOrderFails() throws Exception {
        login(new Game(), null);
        Pay refused = pay("0");
        await(() -> refused.error != null);
        assertTrue(backend.getOrders().isEmpty());

        Pay paid = pay("6");
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        Map<String, String> order = backend.getOrders().get(0);
        assertEquals("600", order.get("money"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        WebView web = (WebView) ((ViewGroup) dialog.findViewById(com.privenex.hl.tap01.R.id.layout_container)).getChildAt(0);
        assertEquals(backend.getBaseUrl() + "/go/pay/page?order_no=" + order.get("order_no"), shadowOf(web).getLastLoadedUrl());
        assertEquals(backend.getBaseUrl(), shadowOf(web).getLastAdditionalHttpHeaders().get("Referer"));
        dialog.dismiss();
        shadowOf(getMainLooper()).idle();
        assertTrue(paid.success);
    }

    @Test
    public void paidOrderIsReportedAndConfirmedByTimer() throws Exception {
        login(new Game(), null);
        pay("6");
        await(() -> ShadowDialog.getLatestDialog() instanceof PaymentDialog);
        ShadowDialog.getLatestDialog().dismiss();
        String orderNo = backend.getOrders().get(0).get("order_no");
        assertTrue(backend.markPaid(orderNo));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        await(() -> "true".equals(backend.getOrders().get(0).get("confirmed")));
        assertTrue(GDTAction.getReported().stream().anyMatch(a -> a.startsWith("PURCHASE {\"value\":600,")));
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
        FYMasterSdk.getInstance().submitUserInfo(game, FYGameAction.LEVEL_UP, role);
        await(() -> backend.getRoleReports().size() == 1);
        FYMasterSdk.getInstance().submitUserInfo(game, FYGameAction.ENTER_GAME, role, "cp7");
        await(() -> backend.getRoleReports().size() == 2);

        List<Map<String, String>> reports = backend.getRoleReports();
        assertEquals("levelUp", reports.get(0).get("type"));
        assertEquals(outcome.users.get(0).getChanenelUid(), reports.get(0).get("uid"));
        assertEquals("一区", reports.get(0).get("server_name"));
        assertEquals("enterGame", reports.get(1).get("type"));
        assertEquals("cp7", reports.get(1).get("uid"));
        // a first-login user reaching level 10 is reported once as a valid user
        await(() -> backend.getLogReports().size() == 2);
        assertEquals("validReportConfirm", backend.getLogReports().get(1).get("type"));
        assertEquals("levelUp", backend.getLogReports().get(1).get("reportType"));
    }

    @Test
    public void logoutClearsAccountAndSignsInAgain() throws Exception {
        Game outcome = new Game();
        String user = login(outcome, null);
        assertTrue(floatBallShown());
        String token = outcome.users.get(0).getToken();

        FYMasterSdk.getInstance().logout(game, null);
        await(() -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals("", SharedPreferenceUtil.getPreference(game, "token", "x"));
        assertFalse(floatBallShown());

        signIn(user);
        await(() -> outcome.users.size() == 2);
        assertEquals(outcome.users.get(0).getChanenelUid(), outcome.users.get(1).getChanenelUid());
        assertNotEquals(token, outcome.users.get(1).getToken());
        assertTrue(floatBallShown());
    }

    @Test
    public void quitCancelAnswersCancel() {
        FYMasterSdk.getInstance().quit(game, new FYGameQuitCallBack() {
            @Override
            public void quit() {
                events.add("quit");
            }

            @Override
            public void cancel() {
                events.add("cancel");
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("init", "cancel"), events);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rewardedAdRewardsAndReportsVideoAdSuccess() throws Exception {
        FYMasterSdk.getInstance().openRewardedAd(game, "reward_gold", new FYGGameAdApiCallback() {
            @Override
            public void onSuccess() {
                events.add("rewarded");
            }

            @Override
            public void onFailure() {
                events.add("failed");
            }
        });
        await(() -> ShadowDialog.getShownDialogs().size() == 2);   // loading, then the video
        assertEquals(List.of("init"), events);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> "true".equals(backend.getAdLogs().get(0).get("rewarded")));
        assertEquals(List.of("init", "rewarded"), events);
        assertEquals("reward_gold", backend.getAdLogs().get(0).get("ad_id"));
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
        Map<String, Object> params = new HashMap<>();
        params.put("ad_id", null);
        ZendenoSDKMasterAsyTask.newInstance().doGet(game, "https://api.gamebackend.example/go/no/such", params, false, "正在加载", answer);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("正在加载", ((TextView) loading.findViewById(com.privenex.hl.tap01.R.id.txt_progress_dialog)).getText().toString());
        assertTrue(loading.isShowing());
        await(() -> events.size() == 2);
        assertEquals(List.of("init", "cancel"), events);
        assertFalse(loading.isShowing());

        backend.stop();
        ZendenoSDKMasterAsyTask.newInstance().doPost(game, "https://api.gamebackend.example/go/device/active", params, null, answer);
        await(() -> events.size() == 3);
        assertEquals(List.of("init", "cancel", "cancel"), events);
    }

    /** Logs the game in as TapTap user `user`, or as a new one verified as an adult; the union id. */
    private String login(Game outcome, String user) throws Exception {
        FYMasterSdk.getInstance().login(game, outcome);
        String unionId = signIn(user);
        if (user == null) {
            await(() -> view("tap_authorization") != null);
            view("tap_authorization").findViewById(R.id.tv_disagree_use_button).performClick();
            await(() -> view("real_name_verify") != null);
            View dialog = view("real_name_verify");
            ((EditText) dialog.findViewById(R.id.et_user_real_name)).setText("张三");
            ((EditText) dialog.findViewById(R.id.et_user_identification)).setText(ADULT_ID);
            Thread.sleep(510);   // the dialog's button ignores quick taps
            dialog.findViewById(R.id.tv_function_button).performClick();
        }
        await(() -> !outcome.users.isEmpty());
        return unionId;
    }

    /** Signs in on the TapTap login screen as the cookie's user, or a new one; the union id. */
    private String signIn(String user) throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        TapTapLoginActivity screen = Robolectric.buildActivity(TapTapLoginActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        WebView web = (WebView) screen.getFragmentManager().findFragmentByTag("login_fragment").getView();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        if (user != null) {
            page.setRequestProperty("Cookie", "tap_user=" + user);
        }
        web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        return page.getHeaderField("Set-Cookie").replaceFirst("tap_user=([^;]*).*", "$1");
    }

    private View view(String fragmentTag) {
        Fragment fragment = game.getFragmentManager().findFragmentByTag(fragmentTag);
        return fragment == null ? null : fragment.getView();
    }

    private static boolean floatBallShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(com.privenex.hl.tap01.R.id.rl_float_left) != null) {
                return true;
            }
        }
        return false;
    }

    private Pay pay(String yuan) {
        FYGameCpUserInfo role = new FYGameCpUserInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setUserUid("cp7");
        FYGameCpPayInfo info = new FYGameCpPayInfo();
        info.setAmount(yuan);
        info.setProductName("钻石");
        info.setProductId("p1");
        info.setCpOrderId("cp" + System.nanoTime());
        info.setCpUserInfo(role);
        Pay outcome = new Pay();
        FYMasterSdk.getInstance().doPayBySDK(game, info, outcome);
        return outcome;
    }

    /** Runs the main looper until the condition holds: answers arrive from worker threads. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static class Game implements FYGameCallBack<FYGameGotUserInfo> {
        final List<FYGameGotUserInfo> users = new ArrayList<>();

        @Override
        public void onSuccess(FYGameGotUserInfo result) {
            users.add(result);
        }

        @Override
        public void onFailed(FYGameErrorInfo errorInfo) {
        }
    }

    private static class Pay implements FYGameCallBack<Bundle> {
        boolean success;
        FYGameErrorInfo error;

        @Override
        public void onSuccess(Bundle result) {
            success = true;
        }

        @Override
        public void onFailed(FYGameErrorInfo errorInfo) {
            error = errorInfo;
        }
    }
}
