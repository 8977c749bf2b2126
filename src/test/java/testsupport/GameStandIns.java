/*
 * JUnit rule that, before each test, starts both servers on free ports and hands their base URLs
 * to the SDK through system properties. It then builds a plain Activity as the game, initialises
 * the SDK on it and signs out of TapTap; after() undoes all of it. login() chains a player's
 * steps: the SDK's login call opens the login screen, signIn answers it, and for a new user
 * manualDialog and fill complete real-name verification. answerErrorPage swaps the backend
 * property at any time, and await is the polling wait every test uses.
 */
package testsupport;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.callback.FYGameInitCallBack;
import com.lib.feiyou.sdk.pay.FYGameCpPayInfo;
import com.lib.feiyou.sdk.user.FYGameCpUserInfo;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.master.FYMasterSdk;
import com.taptap.sdk.compliance.R;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.login.ui.TapTapLoginActivity;
import com.zendeno.feiyousdk.widget.FloatMenuManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.GameBackendServer;
import standin.server.TapTapServer;

/** The stand-in servers and a game Activity initialised against them, with no one signed in; and the game's steps. */
public class GameStandIns extends ExternalResource {
    /**
     * Passed to initGameActivity in every before().
     */
    private final FYGameInitCallBack onInit;
    public TapTapServer tap;
    public GameBackendServer backend;
    public Activity game;
    /** How many requests the error page has answered. */
    public final AtomicInteger errorPages = new AtomicInteger();
    /**
     * Created on first use and reused across toggles; stopped in after().
     */
    private HttpServer errorPage;

    public GameStandIns(FYGameInitCallBack onInit) {
        this.onInit = onInit;
    }

    @Override
    protected void before() throws Exception {
        // Port 0 lets the system pick a free port; getBaseUrl reports the one in use.
        tap = new TapTapServer(0).start();
        backend = new GameBackendServer(0).start();
        // Set before initialisation so the calls made during init already go to these servers.
        System.setProperty("taptap.server", tap.getBaseUrl());
        System.setProperty("zendeno.server", backend.getBaseUrl());
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // FloatMenuManager is a singleton, so a ball left by an earlier test is hidden before
        // init.
        FloatMenuManager.getInstance().hideFloatMenu();
        FYMasterSdk.getInstance().initGameActivity(game, onInit);
        // Runs the work that init posted, so the init callback has fired before the test body
        // starts.
        idle();
        // Ends any session so each test starts with no one signed in.
        TapTapLogin.logout();
    }

    @Override
    protected void after() {
        FloatMenuManager.getInstance().hideFloatMenu();
        System.clearProperty("taptap.server");
        System.clearProperty("zendeno.server");
        // Only stopped if some test created it.
        if (errorPage != null) {
            errorPage.stop(0);
        }
        tap.stop();
        backend.stop();
    }

    /** Points the game's backend calls at a server answering every request with an HTML error page, or back at the backend. */
    public void answerErrorPage(boolean on) throws IOException {
        if (errorPage == null) {
            errorPage = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            errorPage.createContext("/", exchange -> {
                byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
                // Status 200 with an HTML body, so failures come from the body not being what the
                // SDK expects, not from the HTTP status.
                exchange.sendResponseHeaders(200, page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
                // Counted after the response is sent, so a rising count means that answer has gone
                // out.
                errorPages.incrementAndGet();
            });
            errorPage.start();
        }
        // Switching back leaves the error server running for later toggles.
        System.setProperty("zendeno.server", on ? "http://127.0.0.1:" + errorPage.getAddress().getPort() : backend.getBaseUrl());
    }

    /** The game logs in as TapTap user `user`, or as a new one who verifies as name/idCard; the union id. */
    public String login(FYGameCallBack<FYGameGotUserInfo> outcome, String user, String name, String idCard) throws Exception {
        FYMasterSdk.getInstance().login(game, outcome);
        String unionId = signIn(user);
        // Only a new user goes through authorization and the real-name form; a returning user is
        // identified by the cookie alone.
        if (user == null) {
            View dialog = manualDialog();
            fill(dialog, name, idCard);
            click(dialog.findViewById(R.id.tv_function_button));
        }
        return unionId;
    }

    /** Signs in on the TapTap login screen as the cookie's user, or a new one; the union id. */
    public String signIn(String user) throws Exception {
        // Consumes the launch intent, so each call answers exactly one login screen the SDK
        // started.
        Intent intent = shadowOf(game).getNextStartedActivity();
        TapTapLoginActivity screen = Robolectric.buildActivity(TapTapLoginActivity.class, intent).setup().get();
        idle();
        WebView web = (WebView) screen.getFragmentManager().findFragmentByTag("login_fragment").getView();
        // Fetches the page the WebView was given without following redirects, so the server's
        // Location header can be handed to the WebViewClient as if the WebView had navigated
        // there.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        if (user != null) {
            page.setRequestProperty("Cookie", "tap_user=" + user);
        }
        web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
        // Takes the cookie value as the union id: "tap_user=abc; Path=/" gives "abc".
        return page.getHeaderField("Set-Cookie").replaceFirst("tap_user=([^;]*).*", "$1");
    }

    /** Waits for the authorization dialog, declines it and returns the manual dialog's view. */
    public View manualDialog() throws Exception {
        // Fragments attach only once the looper runs, so both the fragment and its view are
        // awaited.
        await(() -> fragment("tap_authorization") != null && fragment("tap_authorization").getView() != null);
        fragment("tap_authorization").getView().findViewById(R.id.tv_disagree_use_button).performClick();
        await(() -> fragment("real_name_verify") != null && fragment("real_name_verify").getView() != null);
        return fragment("real_name_verify").getView();
    }

    public Fragment fragment(String tag) {
        return game.getFragmentManager().findFragmentByTag(tag);
    }

    public Pay pay(String yuan) {
        FYGameCpUserInfo role = new FYGameCpUserInfo();
        role.setRoleId("r1");
        role.setRoleName("剑客");
        role.setUserUid("cp7");
        FYGameCpPayInfo info = new FYGameCpPayInfo();
        info.setAmount(yuan);
        info.setProductName("钻石");
        info.setProductId("p1");
        // nanoTime gives the order id a different value on every call within a test.
        info.setCpOrderId("cp" + System.nanoTime());
        info.setCpUserInfo(role);
        Pay outcome = new Pay();
        FYMasterSdk.getInstance().doPayBySDK(game, info, outcome);
        return outcome;
    }

    public static void fill(View dialog, String name, String idCard) {
        ((EditText) dialog.findViewById(R.id.et_user_real_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.et_user_identification)).setText(idCard);
    }

    /** The dialog's button ignores taps within 500 ms of the last one. */
    public static void click(View button) throws InterruptedException {
        // 510 ms clears the 500 ms window with a margin; the wait is paid on every call, even the
        // first.
        Thread.sleep(510);
        button.performClick();
    }

    public static void idle() {
        // Runs only tasks due now; delayed work needs idleFor.
        shadowOf(getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: answers arrive from worker threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Ten-second limit; the condition is checked first, so one that is already true returns
        // without idling, and each failed check sleeps 20 ms and then runs due tasks.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Filled by the SDK's payment callbacks; tests poll success or error with await.
     */
    public static class Pay implements FYGameCallBack<Bundle> {
        public boolean success;
        public FYGameErrorInfo error;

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
