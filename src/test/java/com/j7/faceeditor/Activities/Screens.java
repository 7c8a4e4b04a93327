/*
 * Shared helpers for the activity tests. They write solid-colour JPEG files, answer the gallery
 * chooser with a picked Uri, and register a provider under the MediaStore authority. They also
 * read the latest toast's text and poll until a condition holds. waitUntil lets main-looper work
 * run between its checks.
 */
package com.j7.faceeditor.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.j7.faceeditor.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

/** Test helpers: photo files, the gallery pick as a user makes it, toasts and waiting. */
final class Screens {

    /**
     * Fills a bitmap of the given size with one colour and saves it as JPEG at quality 100. It
     * returns the same file so calls can be nested inside others.
     */
    static File writeJpeg(File file, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return file;
    }

    /** Taps the gallery button and answers the chooser with the picked Uri. */
    static void pickFromGallery(Activity activity, Uri picked) {
        activity.findViewById(R.id.button_select_from_gallery).performClick();
        // The activity must have started a chooser for a result whose EXTRA_INTENT is a
        // GET_CONTENT request for images. The OK reply is sent to that chooser request.
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** The host's media scanner, which a file Uri in a capture intent goes through; it keeps the Uri. */
    static void registerMediaScanner() {
        // Only call does work: it turns its path argument into a file Uri stored under
        // EXTRA_STREAM. The query and change methods return null or zero.
        ContentProvider scanner = new ContentProvider() {
            @Override
            public Bundle call(String method, String path, Bundle extras) {
                Bundle out = new Bundle();
                out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
                return out;
            }

            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
                return null;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        };
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        // attachInfo gives the provider its context and authority before it is registered with
        // Robolectric's content resolver under that authority.
        scanner.attachInfo(RuntimeEnvironment.getApplication(), info);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, scanner);
    }

    static String lastToast() {
        // Reads the text_level view inside the latest toast's own view, so it expects toasts built
        // with that custom layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text_level))
                .getText().toString();
    }

    /**
     * Checks the condition up to 500 times, idling the main looper and sleeping 10 ms between
     * checks, so for about five seconds at most. It then asserts the condition once more. Idling
     * lets results that a worker posted to the main looper be applied between checks.
     */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private Screens() {
    }
}
