/*
 * Both HTTP servers are started and their base URLs published as system properties before any
 * activity is built. The splash activity, its privacy dialog and the game activity are then driven
 * in order on virtual looper time, and save renders each window into a bitmap.
 */
package com.privenex.hl.tap01;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lib.master.ZendenoSplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.GameBackendServer;
import standin.server.TapTapServer;

/**
 * Starts the app the way Android would, with Robolectric as the host (README: "Start"): the two
 * stand-in servers, the launcher, the privacy dialog agreed as a first-time user, then the game
 * screen. Each screen is saved as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        GameBackendServer backend = new GameBackendServer(0).start();
        TapTapServer tapTap = new TapTapServer(0).start();
        System.setProperty("zendeno.server", backend.getBaseUrl());
        System.setProperty("taptap.server", tapTap.getBaseUrl());
        System.out.println("Game backend stand-in: " + backend.getBaseUrl() + ", TapTap stand-in: " + tapTap.getBaseUrl());

        Activity splash = Robolectric.buildActivity(ZendenoSplashActivity.class).setup().get();
        save(splash.getWindow().getDecorView(), "1-splash");
        // One second of virtual time lets the splash run its delayed steps, after which the
        // privacy dialog is the latest dialog shown.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));

        Dialog privacy = ShadowDialog.getLatestDialog();
        save(privacy.getWindow().getDecorView(), "2-privacy");
        privacy.findViewById(R.id.bt_agree).performClick();
        shadowOf(getMainLooper()).idle();

        // Agreeing makes the splash start the next activity; its recorded intent is used to build
        // MainActivity as the system would.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        save(game.getWindow().getDecorView(), "3-game");

        tapTap.stop();
        backend.stop();
    }

    private static void save(View view, String name) throws IOException {
        // A view that has not been laid out has zero size, so 720 by 1280 is used instead.
        int width = view.getWidth() > 0 ? view.getWidth() : 720;
        int height = view.getHeight() > 0 ? view.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + file.getAbsolutePath());
    }
}
