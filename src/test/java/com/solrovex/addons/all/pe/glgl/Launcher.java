/*
 * Each step feeds the next. The intent that the first screen starts builds the second screen.
 * Rating and granting on the second screen yield the DownloadService intent. That service runs
 * inline through handleIntent, and show then idles the main looper, so the finished download's
 * broadcasts reach the screen before the third picture is taken.
 */
package com.solrovex.addons.all.pe.glgl;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start: runs the app under Robolectric, its host here, as Android would. Opens the first mod
 * that the content server stand-in lists, goes on to its downloads and fetches the first, printing
 * each screen and drawing it into target/. Not a test: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h800dp-xhdpi")
public class Launcher {

    @Test
    public void start() throws IOException {
        ModActivity first = Screens.open(Screens.shown(Screens.firstMod()));
        show(first, "target/screen-first.png");
        first.next.performClick();
        ModActivity second = Screens.open(shadowOf(first).getNextStartedActivity());
        show(second, "target/screen-downloads.png");
        // Three stars takes the path that asks for storage permission; four would open the store
        // instead.
        Screens.rate(second, 0, 3);
        // handleIntent runs the whole download on this thread, so the file is on disk when it
        // returns.
        Robolectric.buildIntentService(DownloadService.class, Screens.grant(second)).create().handleIntent();
        show(second, "target/screen-downloaded.png");
        shadowOf(second).clickMenuItem(android.R.id.home);
        // Prints whether home put the screen into finishing, without asserting it.
        System.out.println("home: finishing " + second.isFinishing());
    }

    private static void show(ModActivity activity, String picture) throws IOException {
        // Waits until the header image and the first screenshot are bitmaps so the picture shows
        // them. If they never load, idleUntil gives up after 400 rounds of 25 ms and the picture
        // is taken anyway.
        Screens.idleUntil(() -> activity.imageView.getDrawable() instanceof BitmapDrawable
                && ((ImageView) activity.layoutImages.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        System.out.println("== " + activity.getSupportActionBar().getTitle());
        for (TextView text : new TextView[]{activity.textTitle, activity.textType, activity.textMcVersion,
                activity.textDownloads, activity.textText, activity.textDone,
                activity.templateView, activity.templateView2, activity.templateViewDone}) {
            // isShown also needs every ancestor to be visible, so the views that a layout hides,
            // such as the ad boxes or the done text, are left out.
            if (text.isShown()) {
                System.out.println(text.getText());
            }
        }
        System.out.println(activity.layoutImages.getChildCount() + " screenshots");
        // Rows are printed only while the downloads section is shown, which happens on the second
        // layout.
        for (int i = 0; activity.layoutDownloads.isShown() && i < activity.layoutDownloads.getChildCount(); i++) {
            View row = activity.layoutDownloads.getChildAt(i);
            System.out.println("row: " + ((TextView) row.findViewById(R.id.text_button_install)).getText()
                    + " [" + ((TextView) row.findViewById(R.id.item_action)).getText() + "]");
        }
        if (activity.next.isShown()) {
            System.out.println("[" + activity.next.getText() + "]");
        }
        View root = activity.getWindow().getDecorView();
        // The qualifiers set a 400dp by 800dp screen at xhdpi, twice the base density, so the
        // window is at most 800 by 1600 pixels. NATIVE graphics mode makes the canvas really draw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + picture);
    }
}
