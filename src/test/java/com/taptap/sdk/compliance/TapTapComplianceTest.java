package com.taptap.sdk.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameCpUserInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.master.FYMasterSdk;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.ui.TapTapLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.function.BooleanSupplier;

import standin.server.GameBackendServer;
import standin.server.TapCompliancePart;
import standin.server.TapTapServer;

@RunWith(RobolectricTestRunner.class)
public class TapTapComplianceTest {
    private static final String ADULT_ID = "110105199003071239";
    private static final String MINOR_ID = "110105201001011232";

    private TapTapServer tap;
    private GameBackendServer backend;
    private Activity game;

    @Before
    public void setUp() throws Exception {
        tap = new TapTapServer(0).start();
        backend = new GameBackendServer(0).start();
        System.setProperty("taptap.server", tap.getBaseUrl());
        System.setProperty("zendeno.server", backend.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        FYMasterSdk.getInstance().initGameActivity(game, () -> { });
        idle();
        TapTapLogin.logout();
    }

    @After
    public void tearDown() {
        tap.stop();
        backend.stop();
    }

    @Test
    public void verifiedAdultPassesAndGameGetsUserInfo() throws Exception {
        Game first = new Game();
        String user = loginVerified(first, "张三", ADULT_ID);
        assertFalse(first.user.getToken().isEmpty());

        TapTapLogin.logout();
        Game again = new Game();
        FYMasterSdk.getInstance().login(game, again);
        signIn(user);
        await(() -> again.user != null);
        assertEquals(first.user.getChanenelUid(), again.user.getChanenelUid());
        assertNull(fragment("tap_authorization"));
    }

    @Test
    public void manualDialogChecksInputClosingAsksAgainAndWaitingButtonCloses() throws Exception {
        Game outcome = new Game();
        FYMasterSdk.getInstance().login(game, outcome);
        signIn(null);
        View dialog = manualDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        dialog = manualDialog();   // 9002: the game starts the compliance check again

        TextView button = dialog.findViewById(R.id.tv_function_button);
        click(button);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        fill(dialog, "张三", ADULT_ID.substring(0, 17) + "0");
        click(button);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        fill(dialog, "John Smith", ADULT_ID);
        click(button);
        View tips = dialog.findViewById(R.id.tv_user_authorization_verifying_tips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) tips).getText().toString().contains("正在审核"));
        assertTrue(button.isEnabled());
        click(button);
        idle();
        assertNull(fragment("real_name_verify"));
        assertNull(outcome.user);
        assertNull(outcome.error);
    }

    @Test
    public void minorsPaymentOverTheLimitIsRefusedAdultsIsAllowed() throws Exception {
        // Friday 20:30 in Beijing: a minor may play.
        TapCompliancePart.setClock(tap, Clock.fixed(ZonedDateTime.of(2025, 6, 6, 20, 30, 0, 0,
                ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai")));
        loginVerified(new Game(), "李四", MINOR_ID);
        Game minorPay = pay("100");
        await(() -> minorPay.error != null);
        assertEquals("单次充值不能超过50元", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.getOrders().isEmpty());

        TapTapLogin.logout();
        loginVerified(new Game(), "王五", ADULT_ID);
        pay("100");
        await(() -> !backend.getOrders().isEmpty());
        assertEquals("10000", backend.getOrders().get(0).get("money"));
    }

    /** A new TapTap user logs in through the game and verifies in the manual dialog; the union id. */
    private String loginVerified(Game outcome, String name, String idCard) throws Exception {
        FYMasterSdk.getInstance().login(game, outcome);
        String user = signIn(null);
        View dialog = manualDialog();
        fill(dialog, name, idCard);
        click(dialog.findViewById(R.id.tv_function_button));
        await(() -> outcome.user != null);
        assertNotNull(outcome.user);
        return user;
    }

    /** Signs in on the TapTap login screen as the cookie's user, or a new one; the union id. */
    private String signIn(String user) throws Exception {
        Intent intent = shadowOf(game).getNextStartedActivity();
        TapTapLoginActivity screen = Robolectric.buildActivity(TapTapLoginActivity.class, intent).setup().get();
        idle();
        WebView web = (WebView) screen.getFragmentManager().findFragmentByTag("login_fragment").getView();
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        if (user != null) {
            page.setRequestProperty("Cookie", "tap_user=" + user);
        }
        web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        return page.getHeaderField("Set-Cookie").replaceFirst("tap_user=([^;]*).*", "$1");
    }

    /** Waits for the authorization dialog, declines it and returns the manual dialog's view. */
    private View manualDialog() throws Exception {
        await(() -> fragment("tap_authorization") != null && fragment("tap_authorization").getView() != null);
        fragment("tap_authorization").getView().findViewById(R.id.tv_disagree_use_button).performClick();
        await(() -> fragment("real_name_verify") != null && fragment("real_name_verify").getView() != null);
        return fragment("real_name_verify").getView();
    }

    private Game pay(String yuan) {
        FYGameCpUserInfo role = new FYGameCpUserInfo();
        role.setRoleId("r1");
        role.setRoleName("role");
        role.setUserUid("u1");
        FYGameCpPayInfo info = new FYGameCpPayInfo();
        info.setAmount(yuan);
        info.setProductName("钻石");
        info.setProductId("p1");
        info.setCpOrderId("cp" + System.nanoTime());
        info.setCpUserInfo(role);
        Game outcome = new Game();
        FYMasterSdk.getInstance().doPayBySDK(game, info, new FYGameCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
            }

            @Override
            public void onFailed(FYGameErrorInfo errorInfo) {
                outcome.error = errorInfo;
            }
        });
        return outcome;
    }

    private static void fill(View dialog, String name, String idCard) {
        ((EditText) dialog.findViewById(R.id.et_user_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_user_identification)).setText(idCard);
    }

    /** The dialog's button ignores taps within 500 ms of the last one. */
    private static void click(View button) throws InterruptedException {
        Thread.sleep(510);
        button.performClick();
    }

    private Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    private static class Game implements FYGameCallBack<FYGameGotUserInfo> {
        FYGameGotUserInfo user;
        FYGameErrorInfo error;

        @Override
        public void onSuccess(FYGameGotUserInfo result) {
            user = result;
        }

        @Override
        public void onFailed(FYGameErrorInfo errorInfo) {
            error = errorInfo;
        }
    }
}
