package com.dordevik.facechanger.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.util.TypedValue;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Loading, saving and sizing helpers for the editor's bitmaps.
 */
public class BitmapHelper {

    /**
     * Writes the bitmap to path as a JPEG. A null bitmap fails before the file is created.
     */
    public static void saveBitmap(String path, Bitmap bitmap, Context context) throws IOException {
        if (bitmap == null) {
            throw new IOException("No bitmap to save");
        }
        // Creates or truncates the file; it is closed in finally even when compress throws.
        FileOutputStream out = new FileOutputStream(path);
        try {
            // JPEG has no alpha channel, so transparency is lost; 100 is the highest quality.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } finally {
            out.close();
        }
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) stored in the file's EXIF data; 0 when
     * the file cannot be read.
     */
    public static int getImageOrientation(Context context, String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Every other value, including the mirrored ones, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight. A size of 0 or less (view not laid out yet) decodes at full size.
     *
     * @throws IllegalArgumentException when the file cannot be decoded
     */
    public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int sampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            int halfWidth = options.outWidth / 2;
            int halfHeight = options.outHeight / 2;
            // 4000x3000 for 1000x750: halves 2000x1500 pass at 1 and at 2, fail at 4, so
            // sampleSize 4 gives 1000x750.
            while (halfHeight / sampleSize >= reqHeight && halfWidth / sampleSize >= reqWidth) {
                sampleSize *= 2;
            }
        }

        // Must be reset or the second call would again return no pixels.
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode " + path);
        }
        return bitmap;
    }

    public static float dipToPixels(Context context, float dipValue) {
        // 64 dp on a screen of density 2.0 gives 128 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
    }
}
