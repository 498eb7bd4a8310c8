/*
 * Runs one download per intent on the IntentService worker thread. It reads the mod and the file
 * position from the extras, streams the url into a ".part" file next to the FileUtil location, and
 * renames that file into place only after the body has been read to the end, so the final name
 * appears only for a whole file. Progress goes out as "message_progress" broadcasts that carry a
 * Download whose id is the file name.
 */
package com.solrovex.addons.all.pe.glgl;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.solrovex.addons.all.pe.glgl.mod.Mod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the file at "position" of the "mod" extra and broadcasts "message_progress" as it
 * goes. The file is written beside its place and moved there once whole.
 */
public class DownloadService extends IntentService {

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Mod mod = (Mod) intent.getSerializableExtra("mod");
        com.solrovex.addons.all.pe.glgl.mod.Download download =
                mod.getDownloads().get(intent.getIntExtra("position", 0));
        File file = FileUtil.getFile(this, download.getFileName());
        File part = new File(file.getPath() + ".part");
        try {
            URLConnection connection = new URL(download.getUrl()).openConnection();
            // This is -1 when the server gives no length, and then progress stays at 0 until the
            // final 100.
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long loaded = 0;
                int read;
                // Starts below 0, so the first chunk always sends a broadcast; after that a
                // percent is sent only when it rises above the last one sent.
                int sent = -1;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    loaded += read;
                    // Scaled to 99, not 100, so that 100 is sent only after the rename. For
                    // example, 5000 of 20000 bytes gives 5000*99/20000 = 24. The multiplication is
                    // done in long.
                    int progress = length > 0 ? (int) (loaded * 99 / length) : 0;
                    if (progress > sent) {
                        sent = progress;
                        progress(download.getFileName(), progress);
                    }
                }
            }
            // renameTo reports failure by returning false, so the failure is turned into an
            // IOException to reach the cleanup below.
            if (!part.renameTo(file)) {
                throw new IOException("cannot move " + part + " to " + file);
            }
            progress(download.getFileName(), 100);
        } catch (IOException e) {
            Log.e("DownloadService", "download of " + download.getUrl() + " failed", e);
            // Drops the partial file, so a failed download leaves nothing at the final name. No
            // broadcast is sent for the failure.
            part.delete();
        }
    }

    private void progress(String id, int progress) {
        sendBroadcast(new Intent("message_progress").putExtra("item", new Download(id, progress)));
    }
}
