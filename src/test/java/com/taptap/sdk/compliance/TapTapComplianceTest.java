/*
 * Drives the TapTap real-name compliance flow through the game's login, using the GameStandIns
 * rule for the game activity, the servers and helpers for sign-in, dialogs and payment. Game
 * records what the game receives, and loginVerified performs a first login plus manual
 * verification. The tests cover a verified user logging in again, the manual dialog's input checks
 * and closing, and the single-payment limit that applies to MINOR_ID but not to ADULT_ID.
 */
package com.taptap.sdk.compliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testsupport.GameStandIns.await;
import static testsupport.GameStandIns.click;
import static testsupport.GameStandIns.fill;
import static testsupport.GameStandIns.idle;

import android.view.View;
import android.widget.TextView;

import com.lib.feiyou.sdk.FYGameErrorInfo;
import com.lib.feiyou.sdk.callback.FYGameCallBack;
import com.lib.feiyou.sdk.user.FYGameGotUserInfo;
import com.lib.master.FYMasterSdk;
import com.taptap.sdk.login.TapTapLogin;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import standin.server.TapCompliancePart;
import testsupport.GameStandIns;
import testsupport.GameStandIns.Pay;

@RunWith(RobolectricTestRunner.class)
public class TapTapComplianceTest {
    /**
     * Both ids pass the dialog's format check; replacing the last character of ADULT_ID with 0
     * makes it fail, as the second test shows.
     */
    private static final String ADULT_ID = "110105199003071239";
    private static final String MINOR_ID = "110105201001011232";

    @Rule
    public final GameStandIns standIns = new GameStandIns(() -> { });

    @Test
    public void verifiedAdultPassesAndGameGetsUserInfo() throws Exception {
        Game first = new Game();
        String user = loginVerified(first, "张三", ADULT_ID);
        assertFalse(first.user.getToken().isEmpty());

        TapTapLogin.logout();
        Game again = new Game();
        FYMasterSdk.getInstance().login(standIns.game, again);
        standIns.signIn(user);
        await(() -> again.user != null);
        // After logout the same union id signs in again, gets the same channel uid and sees no
        // authorization fragment, so it does not have to verify a second time.
        assertEquals(first.user.getChanenelUid(), again.user.getChanenelUid());
        assertNull(standIns.fragment("tap_authorization"));
    }

    @Test
    public void manualDialogChecksInputClosingAsksAgainAndWaitingButtonCloses() throws Exception {
        Game outcome = new Game();
        FYMasterSdk.getInstance().login(standIns.game, outcome);
        standIns.signIn(null);
        View dialog = standIns.manualDialog();
        dialog.findViewById(R.id.iv_close).performClick();
        dialog = standIns.manualDialog();   // 9002: the game starts the compliance check again

        TextView button = dialog.findViewById(R.id.tv_function_button);
        click(button);
        assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
        // The name is checked before the id: an empty name gives the name toast, then the first 17
        // characters plus 0 give the id toast.
        fill(dialog, "张三", ADULT_ID.substring(0, 17) + "0");
        click(button);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        // A valid name and id put the dialog into a pending-review state with the button still
        // enabled; pressing it then closes the dialog and reports neither success nor failure to
        // the game.
        fill(dialog, "John Smith", ADULT_ID);
        click(button);
        View tips = dialog.findViewById(R.id.tv_user_authorization_verifying_tips);
        await(() -> tips.getVisibility() == View.VISIBLE);
        assertTrue(((TextView) tips).getText().toString().contains("正在审核"));
        assertTrue(button.isEnabled());
        click(button);
        idle();
        assertNull(standIns.fragment("real_name_verify"));
        assertNull(outcome.user);
        assertNull(outcome.error);
    }

    @Test
    public void minorsPaymentOverTheLimitIsRefusedAdultsIsAllowed() throws Exception {
        // Friday 20:30 in Beijing: a minor may play.
        TapCompliancePart.setClock(standIns.tap, Clock.fixed(ZonedDateTime.of(2025, 6, 6, 20, 30, 0, 0,
                ZoneId.of("Asia/Shanghai")).toInstant(), ZoneId.of("Asia/Shanghai")));
        loginVerified(new Game(), "李四", MINOR_ID);
        Pay minorPay = standIns.pay("100");
        await(() -> minorPay.error != null);
        assertEquals("单次充值不能超过50元", ShadowToast.getTextOfLatestToast());
        // The minor's payment of 100 is refused with the 50 limit toast before any order reaches
        // the backend. The adult's payment of 100 creates an order with money "10000", which is
        // the amount times 100.
        assertTrue(standIns.backend.getOrders().isEmpty());

        TapTapLogin.logout();
        loginVerified(new Game(), "王五", ADULT_ID);
        standIns.pay("100");
        await(() -> !standIns.backend.getOrders().isEmpty());
        assertEquals("10000", standIns.backend.getOrders().get(0).get("money"));
    }

    /** A new TapTap user logs in through the game and verifies in the manual dialog; the union id. */
    private String loginVerified(Game outcome, String name, String idCard) throws Exception {
        String user = standIns.login(outcome, null, name, idCard);
        await(() -> outcome.user != null);
        assertNotNull(outcome.user);
        return user;
    }

    private static class Game implements FYGameCallBack<FYGameGotUserInfo> {
        /**
         * Both fields stay null until the matching callback runs, and the tests poll them with
         * await.
         */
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
