/*
 * Drawing surface for a photo (mSourceBitmap), an overlay bitmap (backgroundBmp) drawn over the
 * photo, and a list of sticker Items drawn on top. One-finger drags move the selected item and
 * pinches scale it. Background mode, entered by setBackgroundactive and left by
 * removeBackgroundactive, wraps the photo in a temporary Item so the photo itself can be moved and
 * scaled, and the stickers follow it. On leaving that mode, the item's centre and scale are turned
 * back into main_x, main_y and mRootScale. getScreenShot draws the same layers into a bitmap the
 * size of the photo.
 */
package com.dordevik.facechanger.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EaselView extends View implements ScaleGestureDetector.OnScaleGestureListener {
    private float angle;
    /**
     * Item that drags and pinches act on: the last added sticker, or the temporary photo item in
     * background mode. onTouchEvent and onScale read it once into a local.
     */
    private volatile Item mSelectedItem;
    private volatile Bitmap mSourceBitmap;
    Context context;
    /**
     * Overlay drawn centred over the photo in onDraw and stretched to the photo's full size in
     * getScreenShot.
     */
    public Bitmap backgroundBmp = null;
    public Bitmap originalBmp = null;
    /**
     * Sticker selection saved while background mode borrows mSelectedItem, and put back by
     * removeBackgroundactive.
     */
    public Item lastSelItem = null;
    private ScaleGestureDetector mScaleGestureDetector;
    /**
     * True between onScaleBegin and onScaleEnd; while it is set, onTouchEvent skips the one-finger
     * actions so a pinch does not also drag.
     */
    private boolean isScaleInProcess = false;
    public boolean isBackgroundActive = false;
    /**
     * Set on finger down and cleared when a second finger lifts; dragging, and moving the other
     * items in background mode, happen only while it is set.
     */
    private boolean isMoveInProgress = false;
    /**
     * A value of exactly 1 means the photo is still auto-centred on every draw, until the photo is
     * moved; any other value keeps the main_x/main_y set by removeBackgroundactive.
     */
    private float mRootScale = 1;
    /**
     * Set once background mode hands the photo back, so the place it was moved to is kept; a new
     * photo clears it.
     */
    private boolean mRootPlaced = false;
    private float mScaleFactor = 1.f;
    /**
     * Top-left corner of the photo in the units of a canvas scaled by mRootScale, so on screen it
     * sits at main_x * mRootScale.
     */
    private float main_x = 0;
    private float main_y = 0;
     /**
      * Stickers in drawing order, last on top; copy-on-write, so each loop over it works on a
      * snapshot of the list.
      */
     private final List<Item> mItems = new CopyOnWriteArrayList<>();

    public EaselView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The detector gets every event from onTouchEvent and calls back onScaleBegin, onScale and
        // onScaleEnd on this view.
        mScaleGestureDetector = new ScaleGestureDetector(getContext(), this);
    }

    public void addBackground(int id_res) {
        backgroundBmp = BitmapFactory.decodeResource(context.getResources(), id_res);
        // originalBmp keeps this decoded overlay; setBackground later changes only backgroundBmp.
        originalBmp = backgroundBmp;
        invalidate();
    }

    public void setBackground(Bitmap bmp) {
        // A null bitmap is ignored and the current overlay stays.
        if (bmp != null) {
            backgroundBmp = bmp;
            invalidate();
        }
    }

    public void setBackgroundactive() {
        isBackgroundActive = true;
        if (mSourceBitmap != null) {
            // Saves the sticker selection so removeBackgroundactive can restore it.
            lastSelItem = mSelectedItem;
            mSelectedItem = new Item(mSourceBitmap);
            mSelectedItem.scale = mRootScale;
            // The item's centre is the photo's corner plus half its size: a 400x300 photo at (40,
            // 100) becomes an item at (240, 250), with the photo's current scale.
            mSelectedItem.x = main_x + (mSourceBitmap.getWidth() / 2);
            mSelectedItem.y = main_y + (mSourceBitmap.getHeight() / 2);
        }
        // With no photo, the flag is still set and the current selection stays as it is.
        invalidate();
    }

    public void removeBackgroundactive() {
        isBackgroundActive = false;
        // With no photo, setBackgroundactive made no temporary item, so there is nothing to convert.
        if (mSelectedItem != null && mSourceBitmap != null) {
            // Reverses setBackgroundactive: centre (240, 250) for a 400x300 photo gives the corner
            // (40, 100) again.
            main_x = mSelectedItem.x - (mSourceBitmap.getWidth() / 2);
            main_y = mSelectedItem.y - (mSourceBitmap.getHeight() / 2);
            mRootScale = mSelectedItem.scale;
            mRootPlaced = true;
            // Puts the sticker selection back; the temporary photo item is dropped.
            mSelectedItem = lastSelItem;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSourceBitmap != null) {
            if(!isBackgroundActive) {
                if (mRootScale == 1 && !mRootPlaced) {
                    // centre the source bitmap inside the view
                    int root_dividerX = (getWidth() - (mSourceBitmap.getWidth())) / 2;
                    int root_dividerY = (getHeight() - (mSourceBitmap.getHeight())) / 2;
                    main_x = root_dividerX;
                    main_y = root_dividerY;

                    canvas.save();
                    canvas.scale(mRootScale, mRootScale);
                    canvas.drawBitmap(mSourceBitmap, main_x, main_y, null);
                    canvas.restore();
                }else{
                    canvas.save();
                    canvas.scale(mRootScale, mRootScale);
                    // main_x/main_y are scaled along with the bitmap, because canvas.scale works
                    // around the canvas origin.
                    canvas.drawBitmap(mSourceBitmap, main_x, main_y, null);
                    canvas.restore();
                }
            }
        }
        // In background mode the photo is drawn only through its temporary item, at that item's
        // position and scale.
        if (isBackgroundActive && mSelectedItem != null) {
            mSelectedItem.onDraw(canvas);
        }

        if (backgroundBmp != null) {
            // The overlay is always centred in the view at its natural size, wherever the photo
            // has been moved.
            int dividerX = (getWidth() / 2) - (backgroundBmp.getWidth() / 2);
            int dividerY = (getHeight() / 2) - (backgroundBmp.getHeight() / 2);
            canvas.save();
            canvas.drawBitmap(backgroundBmp, dividerX, dividerY, null);
            canvas.restore();
        }
        for (Item item : mItems) {
            item.onDraw(canvas);
        }
    }

    public void loadImage(String fileName) {
        // Recycles the old photo and drops the overlay before decoding the new file; stickers are
        // kept.
        clearImage();
        int orientation = BitmapHelper.getImageOrientation(getContext(), fileName);
        // Sampled against the view's current width and height.
        Bitmap bitmap = BitmapHelper.decodeSampledBitmapFromResource(fileName, getWidth(), getHeight());
        Bitmap orientedBitmap = bitmap;
        Matrix matrix = new Matrix();
        // The orientation is used as degrees; 0 or less keeps the decoded bitmap, otherwise a
        // rotated copy is made without filtering.
        if (orientation > 0) {
            matrix.preRotate(orientation);
            orientedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, false);

        }
        mSourceBitmap = orientedBitmap;
        invalidate();
    }

    public void setBitmap(Bitmap bitmap) {
        // Unlike loadImage, this keeps the overlay and the saved photo placement and does not
        // recycle the old bitmap.
        mSourceBitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return mSourceBitmap;
    }

    public void addItem(int resId) {
        // The new sticker goes on top, becomes the selection and starts at the view's centre; at
        // scale 1 its x/y are view coordinates.
        mSelectedItem = new Item(getContext(), resId);
        mItems.add(mSelectedItem);
        mSelectedItem.setPosition(getWidth() / 2, getHeight() / 2);
        invalidate();
    }

    public void deleteLastItem() {
        // Removes the top sticker and selects the one below it; once the list is empty, nothing is
        // selected.
        final int size = mItems.size();
        if (size > 0) {
            mItems.remove(size - 1);
        }
        if (mItems.isEmpty()) {
            mSelectedItem = null;
        } else {
            mSelectedItem = mItems.get(mItems.size() - 1);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        final float x = event.getX();
        final float y = event.getY();
        // Read once so the whole event acts on one item.
        final Item selectedItem = mSelectedItem;
        invalidate();
        // Each event goes to the scale detector first, which can set isScaleInProcess before the
        // switch below runs.
        mScaleGestureDetector.onTouchEvent(event);
        if (!isScaleInProcess) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMoveInProgress = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = 0, dy = 0;
                    if (selectedItem != null && isMoveInProgress) {
                        // dx/dy is how far the selected centre moves on screen: its old screen
                        // centre is x * scale. Example: scale 2 and x 100 (screen 200) with the
                        // finger at 260 gives dx 60 and a new x of 130.
                        dx = x - selectedItem.x * selectedItem.scale;
                        dy = y - selectedItem.y * selectedItem.scale;
                        // Stored unscaled because Item.onDraw scales the canvas; dividing by scale
                        // puts the centre right under the finger.
                        selectedItem.setPosition(x / selectedItem.scale, y / selectedItem.scale);
                    }
                    if (isBackgroundActive && isMoveInProgress) {
                        // Items keep their place on the photo: each moves as far as its centre did.
                        for (Item item : mItems) {
                            if (item != selectedItem) {
                                // Each other item moves by dx converted to its own scale; with no
                                // selection, dx/dy stay 0 and nothing moves.
                                item.setPosition(item.x + dx / item.scale, item.y + dy / item.scale);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Lifting a second finger ends the drag until the next ACTION_DOWN, so the
                    // finger still down does not drag.
                    isMoveInProgress = false;
                    break;
            }
        }
        // Always consumes the event so the view keeps receiving the rest of the gesture.
        return true;
    }

    /**
     * Used by loadImage and removeImage; it recycles the photo, so a bitmap returned earlier by
     * getBitmap can no longer be drawn.
     */
    private void clearImage() {
        Bitmap b = mSourceBitmap;
        if (b != null) {
            b.recycle();
        }
        backgroundBmp = null;
        mSourceBitmap = null;
        mRootPlaced = false;
    }

    public void removeImage() {
        // Clears the photo, overlay, selection and every sticker, then redraws.
        clearImage();
        mSelectedItem = null;
        backgroundBmp = null;
        mItems.clear();
        invalidate();
    }

    /**
     * Each call turns the current bitmap a quarter turn; the angle keeps the total.
     */
    public void rotate() {
        if (mSourceBitmap != null) {
            this.angle = angle + 90.0f;
            Matrix matrix = new Matrix();
            matrix.postRotate(90.0f);
            // Filtered copy turned 90 degrees, so width and height swap (400x300 becomes 300x400);
            // the old bitmap is recycled only after the copy exists.
            final Bitmap tmp = Bitmap.createBitmap(mSourceBitmap, 0, 0,
                    mSourceBitmap.getWidth(), mSourceBitmap.getHeight(), matrix, true);
            mSourceBitmap.recycle();
            mSourceBitmap = tmp;
            invalidate();
        }
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // This is the change since the last scale event, so setScale multiplies it in: factors 1.1
        // and then 1.2 leave scale at 1.32.
        float scaleFactor = detector.getScaleFactor();
        final Item selectedItem = mSelectedItem;
        if (selectedItem != null) {
            // Old screen centre of the selection, needed to keep the other items at the same
            // offset from it.
            float oldX = selectedItem.x * selectedItem.scale;
            float oldY = selectedItem.y * selectedItem.scale;
            selectedItem.setScale(scaleFactor);
            // The selection's centre follows the pinch focus and is stored unscaled, as when
            // dragging.
            selectedItem.setPosition(detector.getFocusX() / selectedItem.scale,
                    detector.getFocusY() / selectedItem.scale);
            if (isBackgroundActive && isMoveInProgress) {
                // Items keep their place on the photo, which grows by the factor around its centre.
                for (Item item : mItems) {
                    if (item != selectedItem) {
                        // The offset from the old selection centre grows by the factor: an item
                        // 100 px to its right ends 110 px from the focus at factor 1.1.
                        float itemX = detector.getFocusX() + (item.x * item.scale - oldX) * scaleFactor;
                        float itemY = detector.getFocusY() + (item.y * item.scale - oldY) * scaleFactor;
                        item.setScale(scaleFactor);
                        item.setPosition(itemX / item.scale, itemY / item.scale);
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
        isScaleInProcess = true;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
        isScaleInProcess = false;
    }

    /**
     * Returns null with no photo; otherwise draws onto white at the photo's size, shifting every
     * layer by the photo's centring offset in the view.
     */
    public Bitmap getScreenShot() {
        Bitmap screenBitmap;
        if (mSourceBitmap == null) {
            return null;
        } else {
            screenBitmap = Bitmap.createBitmap(mSourceBitmap.getWidth(),
                    mSourceBitmap.getHeight(),
                    mSourceBitmap.getConfig());
        }
        Canvas canvas = new Canvas(screenBitmap);

        // Offset of a photo centred in the view: a 1080x1920 view and a 400x300 photo give (340,
        // 810); subtracting it turns view positions into output positions.
        int  dividerX = (getWidth() - (mSourceBitmap.getWidth())) / 2;
        int  dividerY = (getHeight() - (mSourceBitmap.getHeight())) / 2;
        canvas.drawColor(Color.WHITE);
        if (mSourceBitmap != null) {
            if(!isBackgroundActive) {
                // Divided by mRootScale because the offset is subtracted inside the scaled canvas;
                // at scale 2, an offset of 340 becomes 170.
                float w = dividerX / mRootScale;
                float h = dividerY / mRootScale;
                if (mRootScale == 1) {
                    canvas.save();
                    canvas.scale(mRootScale, mRootScale);
                    canvas.drawBitmap(mSourceBitmap, main_x-w, main_y-h, null);
                    canvas.restore();
                }else{
                    canvas.save();
                    canvas.scale(mRootScale, mRootScale);
                    canvas.drawBitmap(mSourceBitmap, main_x-w, main_y-h, null);
                    canvas.restore();
                }
            }
        }

        if (isBackgroundActive && mSelectedItem != null) {
            mSelectedItem.onDrawWithDividers(canvas,dividerX,dividerY);
        }
        if (backgroundBmp != null) {
            // The overlay is stretched over the whole output: an 800x600 overlay on a 400x300
            // photo is drawn at 0.5 in both directions.
            float widthScale = (float) mSourceBitmap.getWidth() / backgroundBmp.getWidth();
            float heightScale = (float) mSourceBitmap.getHeight() / backgroundBmp.getHeight();
            canvas.save();
            canvas.scale(widthScale, heightScale);
            canvas.drawBitmap(backgroundBmp, 0, 0, null);
            canvas.restore();
        }
        for (Item item : mItems) {
            // Stickers get the same shift through onDrawWithDividers.
            item.onDrawWithDividers(canvas,dividerX,dividerY);
        }
        return screenBitmap;
    }

}
