/*
 * Tests the TapTap login screen against the GameStandIns TapTap server. A login call starts
 * TapTapLoginActivity, whose fragment WebView loads the authorize URL. The test fetches that URL
 * itself, without following redirects, to read the 302 Location and cookie, then hands the
 * redirect to the WebView client as if the page had navigated. Outcome records success, fail and
 * cancel in call order. The tests cover sign-in and reloading the saved account, cancel on back or
 * destroy, a wrong state or a code from another login, and migration of legacy stored data.
 */
package com.taptap.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GameStandIns.await;
import static testsupport.GameStandIns.idle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.master.FYMasterSdk;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.internal.AccountManager;
import com.taptap.sdk.login.ui.TapTapLoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.GameStandIns;

@RunWith(RobolectricTestRunner.class)
public class TapTapLoginTest {
    private static final String[] SCOPES = {"public_profile"};

    @Rule
    public final GameStandIns standIns = new GameStandIns(() -> { });

    @Test
    public void gameLoginSignsInOnTheWebPageAndKeepsTheAccount() throws Exception {
        FYMasterSdk.getInstance().login(standIns.game, new FYGameCallBack<FYGameGotUserInfo>() {
            @Override
            public void onSuccess(FYGameGotUserInfo result) {
            }

            @Override
            public void onFailed(FYGameErrorInfo errorInfo) {
            }
        });
        ActivityController<TapTapLoginActivity> screen = openLoginScreen();
        WebView web = webView(screen.get());
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(standIns.tap.getBaseUrl() + "/oauth2/v1/authorize?"));
        HttpURLConnection page = fetch(shadowOf(web).getLastLoadedUrl());
        // The regex keeps the tap_user cookie value up to its first semicolon, which must equal
        // the account's union id.
        String unionId = page.getHeaderField("Set-Cookie").replaceFirst("tap_user=([^;]*).*", "$1");

        // Returning true means the client took over the redirect; the screen finishes and the
        // account appears asynchronously, hence the await.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location")));
        assertTrue(screen.get().isFinishing());
        await(() -> TapTapLogin.getCurrentTapAccount() != null);

        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        assertEquals(unionId, account.getUnionId());
        assertFalse(account.getOpenId().isEmpty());
        assertFalse(account.getAccessToken().getKid().isEmpty());
        assertFalse(account.getAccessToken().getMacKey().isEmpty());
        // Clearing the in-memory account and calling init again reloads the stored account, which
        // must equal the original.
        AccountManager.INSTANCE.setAccount(null);
        AccountManager.INSTANCE.init();
        assertEquals(account, TapTapLogin.getCurrentTapAccount());
    }

    @Test
    public void backOrClosedScreenWithoutResultCancels() {
        Outcome back = new Outcome();
        TapTapLogin.loginWithScopes(standIns.game, SCOPES, back);
        ActivityController<TapTapLoginActivity> screen = openLoginScreen();
        // Back press followed by destroy, and destroy alone, each record exactly one cancel, so
        // the back press and the destroy do not both report.
        screen.get().onBackPressed();
        screen.pause().stop().destroy();
        assertEquals(Arrays.asList("cancel"), back.events);

        Outcome closed = new Outcome();
        TapTapLogin.loginWithScopes(standIns.game, SCOPES, closed);
        openLoginScreen().pause().stop().destroy();
        assertEquals(Arrays.asList("cancel"), closed.events);
    }

    @Test
    public void mismatchedStateOrRefusedCodeFails() throws Exception {
        Outcome first = new Outcome();
        TapTapLogin.loginWithScopes(standIns.game, SCOPES, first);
        WebView web = webView(openLoginScreen().get());
        String redirect = fetch(shadowOf(web).getLastLoadedUrl()).getHeaderField("Location");
        web.getWebViewClient().shouldOverrideUrlLoading(web, redirect.replaceFirst("state=[^&]*", "state=other"));
        // The failure for a wrong state is already recorded when the call returns, so no await is
        // needed.
        assertEquals(Arrays.asList("fail"), first.events);

        // The first login's code was issued for another PKCE challenge: the exchange is refused.
        Outcome second = new Outcome();
        TapTapLogin.loginWithScopes(standIns.game, SCOPES, second);
        web = webView(openLoginScreen().get());
        String own = fetch(shadowOf(web).getLastLoadedUrl()).getHeaderField("Location");
        String firstCode = Uri.parse(redirect).getQueryParameter("code");
        // The second login's own redirect is reused with only its code swapped. That failure
        // arrives asynchronously, so it is awaited, and no account is stored.
        web.getWebViewClient().shouldOverrideUrlLoading(web, own.replaceFirst("code=[^&]*", "code=" + firstCode));
        await(() -> !second.events.isEmpty());
        assertEquals(Arrays.asList("fail"), second.events);
        assertNull(TapTapLogin.getCurrentTapAccount());
    }

    @Test
    public void legacyTokenAndProfileMigrate() {
        String token = "{\"kid\":\"k1\",\"token_type\":\"mac\",\"mac_key\":\"m1\",\"mac_algorithm\":\"hmac-sha-1\","
                + "\"scope\":\"public_profile user_friends\"}";
        legacy(token, "{\"openid\":\"o1\",\"unionid\":\"u1\",\"name\":\"n1\"}");
        AccountManager.INSTANCE.init();
        TapTapAccount account = TapTapLogin.getCurrentTapAccount();
        assertEquals("o1", account.getOpenId());
        assertEquals("u1", account.getUnionId());
        assertEquals("k1", account.getAccessToken().getKid());
        assertEquals("m1", account.getAccessToken().getMacKey());
        // The space-separated scope string yields two scopes.
        assertEquals(2, account.getAccessToken().getScopes().size());

        TapTapLogin.logout();
        // A profile with openid but no unionid is not migrated and leaves no current account.
        legacy(token, "{\"openid\":\"o1\"}");
        AccountManager.INSTANCE.init();
        assertNull(TapTapLogin.getCurrentTapAccount());
    }

    private void legacy(String token, String profile) {
        // commit writes synchronously, so the init call that follows sees both values.
        standIns.game.getSharedPreferences("taptap_sharepreference", Context.MODE_PRIVATE).edit()
                .putString("token_data", token).putString("profile", profile).commit();
    }

    private ActivityController<TapTapLoginActivity> openLoginScreen() {
        // The login call must have started TapTapLoginActivity from the game activity; its intent
        // builds the screen, and idle lets the fragment load its URL.
        Intent intent = shadowOf(standIns.game).getNextStartedActivity();
        assertEquals(TapTapLoginActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TapTapLoginActivity> screen =
                Robolectric.buildActivity(TapTapLoginActivity.class, intent).setup();
        idle();
        return screen;
    }

    private static WebView webView(Activity screen) {
        // The login fragment's root view must be the WebView, or the cast fails.
        return (WebView) screen.getFragmentManager().findFragmentByTag("login_fragment").getView();
    }

    /** The authorize page as the WebView would fetch it, without following its redirect. */
    private static HttpURLConnection fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Redirects are not followed, so the 302 response and its Location header with code and
        // state stay readable.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        return connection;
    }

    private static class Outcome implements TapTapCallback<TapTapAccount> {
        final List<String> events = new ArrayList<>();

        @Override
        public void onSuccess(TapTapAccount result) {
            events.add("success");
        }

        @Override
        public void onFail(TapTapException exception) {
            events.add("fail");
        }

        @Override
        public void onCancel() {
            events.add("cancel");
        }
    }
}
