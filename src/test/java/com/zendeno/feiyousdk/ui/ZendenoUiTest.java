/*
 * Robolectric tests of the SDK's own screens against the local backend: the register, login and
 * real-name dialogs, the float ball's touch handling, and the agreement pages. Each dialog is
 * driven by typing into its fields and clicking, then waiting with await for the backend's answer.
 * Checks on empty fields answer at once with toasts. Most flows are repeated with the error page
 * answering, where each must report a failure or a "网络异常" toast. The rule's init callback does
 * nothing here.
 */
package com.zendeno.feiyousdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.GameStandIns.await;

import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;

import com.privenex.hl.tap01.R;
import com.zendeno.feiyousdk.callback.LoginCallback;
import com.zendeno.feiyousdk.utils.ResourceUtils;
import com.zendeno.feiyousdk.widget.FloatMenuManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import testsupport.GameStandIns;

@RunWith(RobolectricTestRunner.class)
public class ZendenoUiTest {
    @Rule
    public final GameStandIns standIns = new GameStandIns(() -> { });

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Builds an event with zero times and no meta state and dispatches it to the view; with no
     * offset the raw and local coordinates match, so x and y also serve as screen positions.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void accountDialogsRegisterLogInAndVerifyRealName() throws Exception {
        List<String> registered = new ArrayList<>();
        RegisterDialog register = new RegisterDialog(standIns.game);
        register.setRegisterCallback(new RegisterDialog.RegisterCallback() {
            public void onRegisterSuccess(String username) { registered.add("ok " + username); }
            public void onRegisterFailure(String error) { registered.add("refused " + error); }
            public void onBackToLogin() { }
        });
        register.show();
        // Empty fields are caught before any request and reported with a toast.
        click(register, R.id.btn_register);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_username, "player1");
        type(register, R.id.et_register_password, "secret");
        click(register, R.id.btn_register);
        await(() -> registered.size() == 1);
        // Registering the same name again must be refused by the backend, with its message passed
        // through to onRegisterFailure.
        click(register, R.id.btn_register);
        await(() -> registered.size() == 2);
        assertEquals(List.of("ok player1", "refused 用户名已存在"), registered);

        String[] account = {null};
        List<Integer> refusals = new ArrayList<>();
        LoginDialog login = new LoginDialog(standIns.game);
        login.setLoginCallback(new LoginCallback() {
            public void onSuccess(String json) { account[0] = json; }
            public void onFailure(int code) { refusals.add(code); }
        });
        login.show();
        // These ids are looked up by resource name through ResourceUtils rather than taken from R.
        int username = ResourceUtils.getId(standIns.game, "etUsername");
        int password = ResourceUtils.getId(standIns.game, "etPassword");
        int button = ResourceUtils.getId(standIns.game, "btnLogin");
        click(login, button);
        assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
        type(login, username, "player1");
        click(login, button);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, password, "wrong");
        // A wrong password must call onFailure with code 10011 and leave the dialog open for
        // another try.
        click(login, button);
        await(() -> !refusals.isEmpty());
        assertEquals(List.of(10011), refusals);
        assertTrue(login.isShowing());
        type(login, password, "secret");
        click(login, button);
        await(() -> account[0] != null);
        assertFalse(login.isShowing());
        // The success JSON carries the token that the real-name dialog needs.
        String token = new JSONObject(account[0]).getString("token");

        String[] verified = {null};
        RealNameDialog realName = new RealNameDialog(standIns.game, token, response -> verified[0] = response);
        realName.show();
        type(realName, R.id.et_name, "张三");
        click(realName, R.id.bt_submit);
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // A rejected identity number gives a toast and keeps the dialog open; an accepted one
        // returns JSON whose data.realName echoes the name, and closes the dialog.
        type(realName, R.id.et_idcard, "110105194912310021");
        click(realName, R.id.bt_submit);
        await(() -> "身份证号码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
        type(realName, R.id.et_idcard, "11010519491231002X");
        click(realName, R.id.bt_submit);
        await(() -> verified[0] != null);
        assertEquals("张三", new JSONObject(verified[0]).getJSONObject("data").getString("realName"));
        assertFalse(realName.isShowing());

        // From here every request gets the HTML error page.
        standIns.answerErrorPage(true);
        register.show();
        click(register, R.id.btn_register);
        await(() -> registered.size() == 3);
        assertEquals("refused 网络异常", registered.get(2));
        login.show();
        click(login, button);
        await(() -> refusals.size() == 2);
        // Clears the previous toast so the await below can only be satisfied by a new one.
        ShadowToast.reset();
        realName.show();
        click(realName, R.id.bt_submit);
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(realName.isShowing());
    }

    @Test
    public void floatBallDragsSnapsTucksAndTapOpensCustomerService() throws Exception {
        // Hiding first removes any ball left from earlier, so only one window holds rl_float_left.
        FloatMenuManager.getInstance().hideFloatMenu();
        FloatMenuManager.getInstance().showFloatMenu(standIns.game);
        View root = null;
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view.findViewById(R.id.rl_float_left) != null) {
                root = view;
            }
        }
        WindowManager.LayoutParams window = (WindowManager.LayoutParams) root.getLayoutParams();
        int width = standIns.game.getResources().getDisplayMetrics().widthPixels;
        View point = root.findViewById(R.id.iv_float_point_right);
        assertEquals(View.VISIBLE, point.getVisibility());
        int dialogs = ShadowDialog.getShownDialogs().size();
        // Runs pending work first so the gestures start from a settled ball.
        GameStandIns.idle();
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        // A 6 pixel move before release; the unchanged dialog count below shows that this is
        // enough to stop it acting as a tap.
        touch(root, MotionEvent.ACTION_MOVE, 16, 16);
        touch(root, MotionEvent.ACTION_UP, 16, 16);
        GameStandIns.idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());   // a drag is no tap
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        // While dragging, the window follows the finger: x = width - 40 and y = 300.
        touch(root, MotionEvent.ACTION_MOVE, width - 40, 300);
        assertEquals(width - 40, window.x);
        assertEquals(300, window.y);
        // Release snaps to an edge: from width - 40 the window goes to x = width, and from 40 it
        // goes back to x = 0.
        touch(root, MotionEvent.ACTION_UP, width - 40, 300);
        assertEquals(width, window.x);
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 40, 200);
        touch(root, MotionEvent.ACTION_UP, 40, 200);
        assertEquals(0, window.x);
        View ball = ((ViewGroup) root).getChildAt(0);
        // Some time after snapping, the ball tucks partly off screen, which shows as a negative
        // left margin.
        await(() -> ((ViewGroup.MarginLayoutParams) ball.getLayoutParams()).leftMargin < 0);

        // A tap hides the point indicator and opens Agreement with type "kf", whose page loads the
        // backend's keFuPage.
        root.performClick();
        assertEquals(View.INVISIBLE, point.getVisibility());
        await(() -> shadowOf(standIns.game).peekNextStartedActivity() != null);
        Intent next = shadowOf(standIns.game).getNextStartedActivity();
        assertEquals(Agreement.class.getName(), next.getComponent().getClassName());
        assertEquals("kf", next.getStringExtra("type"));
        Agreement page = Robolectric.buildActivity(Agreement.class, next).setup().get();
        WebView web = (WebView) page.findViewById(R.id.web_agreement);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(standIns.backend.getBaseUrl() + "/go/user/keFuPage?"));

        // On the error page both the tap and opening the page show the toast, each after one
        // request, so the counter ends at 2.
        standIns.answerErrorPage(true);
        root.performClick();
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        Robolectric.buildActivity(Agreement.class, next).setup();
        await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, standIns.errorPages.get());
    }

    @Test
    public void agreementPagesLoadAndClose() {
        // Each type maps to a fixed page URL; the close control must finish the activity.
        String[][] pages = {{"yhxy", "https://static.sdk-vendor.example/yszc/yhxy.htm"},
                {"ysxy", "https://static.sdk-vendor.example/yszc/hlyszc2.htm"}};
        for (String[] page : pages) {
            Intent intent = new Intent(standIns.game, Agreement.class).putExtra("type", page[0]);
            Agreement agreement = Robolectric.buildActivity(Agreement.class, intent).setup().get();
            assertEquals(page[1], shadowOf((WebView) agreement.findViewById(R.id.web_agreement)).getLastLoadedUrl());
            agreement.findViewById(R.id.txt_agreement_close).performClick();
            assertTrue(agreement.isFinishing());
        }
    }
}
