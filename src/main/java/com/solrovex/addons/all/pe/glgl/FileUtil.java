package com.solrovex.addons.all.pe.glgl;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

    /**
     * Where the download of that name is kept; it counts as downloaded when this file exists.
     */
    public static File getFile(Context context, String fileName) {
        // The app's own external files, under its Downloads folder.
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
    }
}
