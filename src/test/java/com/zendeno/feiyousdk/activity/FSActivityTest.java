/*
 * Robolectric tests of the splash activity's first-run flow: the privacy dialog, the tip dialog
 * shown on disagreement, the dialog's links to agreement pages, and the permission sequence of
 * FYPermissionUtil. launch() starts a splash and runs its one-second delayed step. Consent given
 * in one launch persists, so a second launch within the same test goes straight to the game. The
 * permission test answers the system request through answer().
 */
package com.zendeno.feiyousdk.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.lib.feiyou.sdk.utils.FYPermissionUtil;
import com.lib.feiyou.sdk.widget.FYPermissionSyncDialog;
import com.lib.master.ZendenoSplashActivity;
import com.privenex.hl.tap01.R;
import com.zendeno.feiyousdk.ui.Agreement;
import com.zendeno.feiyousdk.ui.PrivacyDialog;
import com.zendeno.feiyousdk.ui.PrivacyTipDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FSActivityTest {

    /**
     * Advancing the looper one second runs the splash's delayed step, which either shows the
     * privacy dialog or, once consent is stored, starts the game.
     */
    private static Activity launch() {
        Activity splash = Robolectric.buildActivity(ZendenoSplashActivity.class).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return splash;
    }

    /**
     * Starting the game means an intent for MainActivity and the splash finishing.
     */
    private static void assertGameStarted(Activity splash) {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals("com.privenex.hl.tap01.MainActivity", next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void firstRunAgreeOpensTheGameAndIsRemembered() {
        Activity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof PrivacyDialog && privacy.isShowing());
        // Nothing is started while the dialog waits for an answer.
        assertNull(shadowOf(splash).getNextStartedActivity());
        privacy.findViewById(R.id.bt_agree).performClick();
        assertFalse(privacy.isShowing());
        assertGameStarted(splash);

        // The latest dialog is still the first one, so the second launch showed no privacy dialog
        // and started the game directly.
        Activity again = launch();
        assertSame(privacy, ShadowDialog.getLatestDialog());
        assertGameStarted(again);
    }

    @Test
    public void disagreeShowsTheTipWhoseAgreeContinues() {
        Activity splash = launch();
        Dialog privacy = ShadowDialog.getLatestDialog();
        // Disagreeing closes the privacy dialog and opens the tip, still without starting the
        // game; agreeing on the tip continues once the looper has run.
        privacy.findViewById(R.id.bt_disagree).performClick();
        Dialog tip = ShadowDialog.getLatestDialog();
        assertFalse(privacy.isShowing());
        assertTrue(tip instanceof PrivacyTipDialog && tip.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        tip.findViewById(R.id.bt_agree).performClick();
        shadowOf(getMainLooper()).idle();
        assertGameStarted(splash);
    }

    @Test
    public void privacyLinksOpenTheAgreementPages() {
        Activity splash = launch();
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_guide_content);
        Spanned text = (Spanned) content.getText();
        Set<String> types = new HashSet<>();
        // Each link's click must open Agreement; collecting the types in a set means the check
        // needs both yhxy and ysxy but tolerates a repeated link.
        for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
            link.onClick(content);
            Intent page = shadowOf(splash).getNextStartedActivity();
            assertEquals(Agreement.class.getName(), page.getComponent().getClassName());
            types.add(page.getStringExtra("type"));
        }
        assertEquals(Set.of("yhxy", "ysxy"), types);
    }

    @Test
    public void permissionRequestAsksPhoneThenStorageWithExplanationsAndAnswersOnce() {
        Activity splash = Robolectric.buildActivity(ZendenoSplashActivity.class).setup().get();
        // A one-element array so the lambdas can count callbacks.
        int[] answers = {0};
        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static field shared with later tests, so finally sets it back even if
        // initPermission throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            FYPermissionUtil.initPermission(splash, () -> answers[0]++);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertEquals(1, answers[0]);   // no runtime permissions before Android 6.0
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // At the real SDK level the phone permission comes first: one explanation dialog is shown
        // alongside its request.
        FYPermissionUtil.initPermission(splash, () -> answers[0]++);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        List<Dialog> explanations = ShadowDialog.getShownDialogs();
        assertEquals(1, explanations.size());
        assertTrue(explanations.get(0) instanceof FYPermissionSyncDialog && explanations.get(0).isShowing());
        // Denying the phone permission closes its explanation and moves on to the storage
        // explanation, the second dialog, without calling back yet.
        answer(splash, PERMISSION_DENIED);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(explanations.get(0).isShowing());
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(1, answers[0]);
        // Granting both storage permissions closes that dialog and calls back once, with no
        // further request pending.
        answer(splash, PERMISSION_GRANTED, PERMISSION_GRANTED);
        assertFalse(ShadowDialog.getShownDialogs().get(1).isShowing());
        assertEquals(2, answers[0]);
        assertNull(shadowOf(splash).getNextStartedActivityForResult());

        // Storage is granted up front so that only the phone request is made.
        shadowOf(splash.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        FYPermissionUtil.initPermission(splash, () -> answers[0]++);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        answer(splash, PERMISSION_GRANTED);
        assertEquals(3, answers[0]);   // storage granted already: the phone answer goes on
    }

    /** Answers the pending permission request the way Android's permission screen does. */
    private static void answer(Activity activity, int... results) {
        // Consumes the pending request and returns RESULT_OK with the same permission names and
        // the given results, one result per requested name in the same order.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
    }
}
