package com.dordevik.facechanger.editor;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File locations for the editor: picked images and the app's own data folders.
 */
public class FileHelper {

    /**
     * Returns a file path for the Uri. A file Uri gives its own path; any other Uri (a gallery
     * content Uri) is copied into the temp folder and the copy's path is returned.
     */
    public static String getPath(Uri uri, Context context) throws IOException {
        String scheme = uri.getScheme();
        // A Uri with no scheme is taken as a plain path.
        if (scheme == null || "file".equals(scheme)) {
            return uri.getPath();
        }

        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new FileNotFoundException("Cannot open " + uri);
        }
        // The time in the name gives each pick its own file; two picks in the same millisecond
        // share one.
        File file = new File(getDataPath("/temp/", context),
                "picked_" + System.currentTimeMillis() + ".jpg");
        try {
            // Opened inside the outer try so the input stream is closed even when the file cannot
            // be created.
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // read returns -1 at the end and may fill less than the buffer, so only count
                // bytes are written.
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns the app's external files folder (or internal files folder when there is no
     * external storage) plus sub, creating it when missing.
     */
    public static String getDataPath(String sub, Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available.
        if (base == null) {
            base = context.getFilesDir();
        }
        // A leading slash in sub, as in "/temp/", is still joined under base.
        File dir = new File(base, sub);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
