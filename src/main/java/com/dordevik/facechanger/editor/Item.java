/*
 * Bitmap with a centre point and a scale, which EaselView uses for stickers and for the photo in
 * background mode. x and y hold the centre in unscaled units. Drawing scales the whole canvas by
 * scale, so on screen the centre lands at (x * scale, y * scale). The bitmap comes from a
 * resource, a file or an existing Bitmap.
 */
package com.dordevik.facechanger.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Item {
    /**
     * scale starts at 1 and changes only by multiplication in setScale.
     */
    public float x, y, scale = 1.0f, angle;
    public float width, height;
    private Bitmap bitmap;

    public Item(Context context, int id) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        width = bitmap.getWidth();
        height = bitmap.getHeight();
    }

    public Item(Bitmap b) {
        bitmap = b;
        width = b.getWidth();
        height = b.getHeight();
    }

    public Item(String filePath) {
        bitmap = BitmapFactory.decodeFile(filePath);
        // A file that does not decode leaves no bitmap, and onDraw then draws nothing.
        if (bitmap != null) {
            width = bitmap.getWidth();
            height = bitmap.getHeight();
        }
    }

    public void onDraw(Canvas canvas) {
        // A recycled bitmap is skipped rather than drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            canvas.scale(scale, scale);
            // The top-left corner sits half the bitmap's size from the centre, in scaled canvas
            // units.
            canvas.drawBitmap(bitmap, x - width / 2, y - height / 2, null);
            canvas.restore();
        }
    }

    public void onDrawWithDividers(Canvas canvas,int dividerX,int dividerY) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            canvas.scale(scale, scale);
            // dividerX/dividerY are screen-pixel offsets, so they are divided by scale before
            // being subtracted inside the scaled canvas.
            canvas.drawBitmap(bitmap, x - width / 2 - dividerX/scale, y - height / 2 - dividerY/scale, null);
            canvas.restore();
        }
    }


    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setScale(float scale) {
        // Multiplies rather than replaces: setScale(2) twice leaves scale at 4.
        this.scale = scale * this.scale;
    }

    public boolean inRect(float x, float y) {
        return x > this.x - width * scale && x < this.x + width * scale && y > this.y - height * scale
                && y < this.y + height * scale;
    }
}
