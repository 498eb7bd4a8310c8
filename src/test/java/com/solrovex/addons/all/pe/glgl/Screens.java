package com.solrovex.addons.all.pe.glgl;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.RatingBar;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import contentserver.ContentServer;

/** Opens ModActivity as the app does, against the content server stand-in. */
final class Screens {

    static App app() throws IOException {
        App app = (App) RuntimeEnvironment.getApplication();
        // The server starts once per process; later calls return at once.
        ContentServer.start(app.getString(R.string.base_url));
        return app;
    }

    /** The first mod of the list, by title: Dragon Mounts, with two screenshots and two files. */
    static Mod firstMod() throws IOException {
        app();
        return App.getRetrofitApi().getAllAddons("title", 1).execute().body().get(0);
    }

    /** The intent that ModActivity.showActivity starts from the list screen. */
    static Intent shown(Mod mod) {
        // A plain Activity plays the list screen, so the intent comes from showActivity itself.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ModActivity.showActivity(list, mod);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Builds the screen from the intent and waits for its detail page. */
    static ModActivity open(Intent intent) {
        ModActivity activity = Robolectric.buildActivity(ModActivity.class, intent).setup().get();
        // Screenshots appear only after the detail page arrives on another thread.
        idleUntil(() -> activity.layoutImages.getChildCount() > 0);
        return activity;
    }

    /** Taps a missing file's row and gives the rate prompt that many stars. */
    static void rate(ModActivity activity, int row, int stars) {
        // Setting the rating is enough for the screen to act on it; no button is pressed.
        activity.layoutDownloads.getChildAt(row).performClick();
        ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.rating_bar)).setRating(stars);
    }

    /** Grants the storage permissions that the screen asked for; returns the download it starts. */
    static Intent grant(ModActivity activity) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        // 0 is PERMISSION_GRANTED for both permissions. They are granted on the shadow first, so a
        // check made in the callback passes.
        activity.onRequestPermissionsResult(155, permissions, new int[]{0, 0});
        // Null if the answer started no service.
        return shadowOf(activity.getApplication()).getNextStartedService();
    }

    /**
     * Polls up to 400 times at 25 ms, about 10 seconds, and never fails on its own: the caller's
     * asserts do. The sleep gives network and image threads time to run, and each idle runs what
     * they posted.
     */
    static void idleUntil(BooleanSupplier done) {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
