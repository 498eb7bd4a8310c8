/*
 * Checks both layouts of ModActivity through the steps the app takes: the first screen, opened
 * from the list, with header, text, screenshots and a next button; and the second, opened with
 * "next" false, which lists the mod's files. setUp starts the content server and fetches the first
 * mod, whose two files are dragon_bp.mcpack (row 0) and dragon_rp.mcpack (row 1). A row counts as
 * downloaded only by a file existing at FileUtil's location, and ads follow the "show_ad"
 * preference, so the downloaded and adsOff helpers set those inputs before a screen is opened.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.google.gson.Gson;
import com.solrovex.addons.all.pe.glgl.mod.Mod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModActivityTest {

    private App app;
    private Mod mod;

    @Before
    public void setUp() throws IOException {
        // Also starts the content server at the base url's port, once per process.
        app = Screens.app();
        mod = Screens.firstMod();
    }

    private ModActivity second() {
        return Screens.open(next());
    }

    /**
     * Opens the first layout and clicks next, then checks that the started intent switches to the
     * downloads layout and carries the same mod. The intent is returned unopened, so a test can
     * build the screen its own way.
     */
    private Intent next() {
        ModActivity first = Screens.open(Screens.shown(mod));
        first.next.performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        // The default is true, so a missing extra fails this check.
        assertFalse(intent.getBooleanExtra("next", true));
        assertEquals(mod.getTitle(), ((Mod) intent.getSerializableExtra("mod")).getTitle());
        return intent;
    }

    private static String action(ModActivity activity, int row) {
        return ((TextView) activity.layoutDownloads.getChildAt(row).findViewById(R.id.item_action)).getText().toString();
    }

    private void adsOff() {
        // commit writes synchronously, so a screen opened next already sees ads off.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_ad", false).commit();
    }

    private void downloaded(String fileName) throws IOException {
        // An empty file is enough to mark its row as downloaded. createNewFile returning false
        // means the file already existed, and the assertion fails.
        assertTrue(FileUtil.getFile(app, fileName).createNewFile());
    }

    @Test
    public void firstLayoutShowsHeaderPageAndAds() {
        ModActivity activity = Screens.open(Screens.shown(mod));
        // Title, category, support and rates come with the list entry. The text and the two
        // screenshots arrive only with the detail page, which Screens.open waits for.
        assertEquals("Dragon Mounts", activity.getSupportActionBar().getTitle());
        assertEquals("Dragon Mounts", activity.textTitle.getText().toString());
        assertEquals("Mobs", activity.textType.getText().toString());
        assertEquals("MCPE 1.16+", activity.textMcVersion.getText().toString());
        assertEquals("4.7", activity.textDownloads.getText().toString());
        assertTrue(activity.textText.getText().toString().startsWith("Dragon Mounts adds tameable dragons."));
        assertEquals(2, activity.layoutImages.getChildCount());
        assertEquals(View.VISIBLE, activity.next.getVisibility());
        assertEquals(View.GONE, activity.layoutDownloads.getVisibility());
        assertTrue(activity.templateView.isShown());
        // TemplateView puts "Ad · " before the headline; only the start is compared because the
        // rest names the ad unit.
        assertTrue(activity.templateView2.getText().toString().startsWith("Ad · Test ad"));
        assertFalse(activity.templateViewDone.isShown());
    }

    @Test
    public void secondLayoutListsDownloadsByWhatIsOnDisk() throws IOException {
        // Only dragon_rp.mcpack exists, so row 1 reads DONE! while row 0, dragon_bp.mcpack, still
        // reads DOWNLOAD.
        downloaded("dragon_rp.mcpack");
        ModActivity activity = second();
        assertEquals(View.VISIBLE, activity.layoutDownloads.getVisibility());
        assertEquals(View.GONE, activity.next.getVisibility());
        assertEquals(2, activity.layoutDownloads.getChildCount());
        assertEquals("DOWNLOAD", action(activity, 0));
        assertEquals("DONE!", action(activity, 1));

        // After the preference changes, a new screen is opened. The same downloaded row now reads
        // "Back to Menu" and none of the three ad boxes is shown.
        adsOff();
        activity = second();
        assertEquals("Back to Menu", action(activity, 1));
        assertFalse(activity.templateView.isShown() || activity.templateView2.isShown() || activity.templateViewDone.isShown());
    }

    @Test
    public void lowRatingThenPermissionsDownloadsTheFile() {
        ModActivity activity = second();
        Screens.rate(activity, 0, 3);
        // Three stars leads to a request for both storage permissions, and no service starts until
        // they are granted.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestedPermissions.length);
        assertNull(shadowOf(app).getNextStartedService());

        // grant answers request code 155 with both permissions granted and returns the service
        // that this starts, for row 0.
        Intent service = Screens.grant(activity);
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(0, service.getIntExtra("position", -1));
        assertEquals(mod.getTitle(), ((Mod) service.getSerializableExtra("mod")).getTitle());

        // A progress item is sent by hand before the service runs; the screen puts it on the row
        // of that file name, so row 0 reads "LOADING (40 %) ".
        app.sendBroadcast(new Intent("message_progress").putExtra("item", new Download("dragon_bp.mcpack", 40)));
        // Broadcasts reach the screen's receiver on the main looper, so it has to be idled before
        // the row is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("LOADING (40 %) ", action(activity, 0));

        // Makes sure an interstitial is loaded, then counts the shows so far, so that the single
        // show after the download can be checked.
        app.loadInter();
        int shown = ShadowLog.getLogsForTag("InterstitialAd").size();
        Robolectric.buildIntentService(DownloadService.class, service).create().handleIntent();
        // The size check shows that a real body was written, not an empty file.
        assertTrue(FileUtil.getFile(app, "dragon_bp.mcpack").length() > 20000);
        List<Intent> progress = shadowOf(app).getBroadcastIntents();
        assertTrue(progress.size() > 3);
        int last = -1;
        // The first recorded broadcast is the 40 sent by hand, so it is skipped. The rest must
        // rise strictly, since DownloadService sends a percent only above the last one, and must
        // end at the 100 sent after the rename.
        for (Intent intent : progress.subList(1, progress.size())) {
            Download item = (Download) intent.getSerializableExtra("item");
            assertTrue(item.getId().contains("dragon_bp.mcpack") && item.getProgress() > last);
            last = item.getProgress();
        }
        assertEquals(100, last);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DONE!", action(activity, 0));
        // The screen is in the foreground, so the finished download shows the interstitial.
        assertEquals(shown + 1, ShadowLog.getLogsForTag("InterstitialAd").size());

        // The dialog count stays at the one shown by rate, and the other missing file's download
        // starts at once with position 1.
        activity.layoutDownloads.getChildAt(1).performClick();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(1, shadowOf(app).getNextStartedService().getIntExtra("position", -1));
    }

    @Test
    public void grantAfterTheScreenIsRecreatedStillDownloads() {
        // Built through a controller so it can be recreated, as on a configuration change, between
        // the rating and the permission result. The grant must still start the row chosen before,
        // position 1.
        ActivityController<ModActivity> controller = Robolectric.buildActivity(ModActivity.class, next()).setup();
        // Waits for the download rows, which appear once the detail page has arrived.
        Screens.idleUntil(() -> controller.get().layoutDownloads.getChildCount() > 0);
        Screens.rate(controller.get(), 1, 3);
        assertEquals(1, Screens.grant(controller.recreate().get()).getIntExtra("position", -1));
    }

    @Test
    public void pageMissingOnTheServerLeavesTheHeader() {
        // The server knows no mod with this id, so its page request gets 404.
        Mod gone = new Gson().fromJson("{\"id\":\"gone\",\"title\":\"Gone\"}", Mod.class);
        ModActivity activity = Robolectric.buildActivity(ModActivity.class, Screens.shown(gone)).setup().get();
        // Opening another screen idles the main looper until that page arrives, which also gives
        // the request for "gone" time to come back. The first screen keeps its title and gets no
        // screenshots.
        Screens.open(Screens.shown(mod));
        assertEquals("Gone", activity.textTitle.getText().toString());
        assertEquals(0, activity.layoutImages.getChildCount());
    }

    @Test
    public void highRatingOpensTheStoreInstead() {
        ModActivity activity = second();
        Screens.rate(activity, 0, 4);
        // Four stars opens the store page for the app's package instead; there is no permission
        // request and no download.
        assertEquals("market://details?id=com.solrovex.addons.all.pe.glgl", shadowOf(activity).getNextStartedActivity().getDataString());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void downloadedRowOpensTheDoneScreenWithAdsOn() throws IOException {
        downloaded("dragon_rp.mcpack");
        ModActivity activity = second();
        // With ads on, tapping a downloaded row finishes this screen and starts a new one marked
        // "done".
        activity.layoutDownloads.getChildAt(1).performClick();
        assertTrue(activity.isFinishing());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertTrue(intent.getBooleanExtra("done", false));

        ModActivity done = Screens.open(intent);
        // The done screen lists only the tapped file. It hides the header, text, screenshots and
        // first ad, and shows the done text with its own ad.
        assertEquals(1, done.layoutDownloads.getChildCount());
        assertEquals("DONE!", action(done, 0));
        assertTrue(done.textDone.isShown() && done.templateViewDone.getText().toString().startsWith("Ad · "));
        assertFalse(done.layoutTop.isShown() || done.textText.isShown() || done.layoutImages.isShown() || done.templateView.isShown());
    }

    @Test
    public void downloadedRowJustFinishesWithAdsOff() throws IOException {
        downloaded("dragon_bp.mcpack");
        adsOff();
        ModActivity activity = second();
        activity.layoutDownloads.getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
        // With ads off, the same tap only finishes the screen; no done screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void homeFinishes() {
        ModActivity activity = Screens.open(Screens.shown(mod));
        // android.R.id.home is the action bar's up button.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
