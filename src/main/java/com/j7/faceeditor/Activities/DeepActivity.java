/*
 * Lets the user load a picture from the gallery or the camera, apply one of the preset filters
 * picked from a horizontal gallery strip, rotate it, and save or share the result as a new JPEG
 * beside the source. Each loaded image goes into the easel view, and a read-only copy is kept as
 * the source bitmap, which every filter reads instead of the filtered image on screen. Filters run
 * on a background thread and post their results to the UI thread, where a request counter drops
 * stale ones. The ad popup's open and close callbacks keep a flag that blocks the back button
 * while the popup is showing.
 */
package com.j7.faceeditor.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.appnext.appnextsdk.PopupClosedInterface;
import com.appnext.appnextsdk.PopupOpenedInterface;
import com.j7.faceeditor.DeepEffects.FilterAdapter;
import com.j7.faceeditor.R;
import com.dordevik.Config;
import com.dordevik.facechanger.BaseActivity;
import com.dordevik.facechanger.editor.BitmapHelper;
import com.dordevik.facechanger.editor.EaselView;
import com.dordevik.facechanger.editor.FileHelper;
import com.dordevik.facechanger.filter.ImageFilters;

import java.io.File;
import java.util.UUID;

public class DeepActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    public static final String DATA_PATH = "/Android/data/";
    private static final int INTENT_FLAG_GALLERY = 1;
    private static final int INTENT_FLAG_PHOTO = 2;
    Appnext appnext;
    /**
     * True unless the ad popup is open. It starts true and is read only by onBackPressed.
     */
    private boolean addClosed;
    private EaselView mEaselView;
    private Gallery mGallery;
    /**
     * Path of the loaded image. Save and share derive their output names from it, so
     * onActivityResult must have set it first.
     */
    private String mSourcePath;
    /**
     * Immutable copy taken by saveSourceBitmap after each load and each rotate. Filter worker
     * threads share it and only read it.
     */
    private Bitmap mSourceBitmap;
    /**
     * Set before the camera starts, so the result handler knows which file the photo was written
     * to.
     */
    private Uri mCapturedPhotoPath;
    /**
     * Incremented on the UI thread for each filter tap. A worker's result is applied only if its
     * number still matches.
     */
    private int mFilterRequest = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.deep_main);

        // Set before the callbacks are wired, so back works until a popup actually opens.
        addClosed = true;
        appnext = new Appnext(this);
        appnext.setAppID(Config.AppNextLaunchId);
        appnext.showBubble();
        appnext.setPopupClosedCallback(new PopupClosedInterface() {
            @Override
            public void popupClosed() {
                addClosed = true;
            }
        });
        appnext.setPopupOpenedInterface(new PopupOpenedInterface() {
            @Override
            public void popupOpened() {
                addClosed = false;
            }
        });

        mGallery = (Gallery) findViewById(R.id.items_gallery);
        mEaselView = (EaselView) findViewById(R.id.easel);

        setClickListener(R.id.button_select_from_gallery);
        setClickListener(R.id.button_take_photo);
        setClickListener(R.id.button_new);
        setClickListener(R.id.button_rotate);
        setClickListener(R.id.button_save);
        setClickListener(R.id.button_share);
        setClickListener(R.id.app_of);

        FilterAdapter filterAdapter = new FilterAdapter(this, 13);
        mGallery.setAdapter(filterAdapter);
        // Only marks item 1 as selected. No item click fires, so no filter is applied by this.
        mGallery.setSelection(1);
        mGallery.setOnItemClickListener(this);

        findViewById(R.id.button_bestapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doClickTag();
            }
        });
    }

    @Override
    public void doClickTag(){
        String tag = "https://admin.appnext.com/ClickUrl.aspx?id=" + Config.AppNextClickTagId;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(tag));
        startActivity(intent);
    }

    @Override
    protected void onClick(int id, View view) {
        Intent intent;

        if (id == R.id.button_select_from_gallery) {
            intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), INTENT_FLAG_GALLERY);
        } else if (id == R.id.button_take_photo) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A random UUID name keeps each capture from overwriting an earlier one in the temp
            // folder.
            String photoFileName = "photo_" + UUID.randomUUID().toString() + ".jpg";
            File file = new File(FileHelper.getDataPath("/temp/", getApplicationContext()), photoFileName);
            mCapturedPhotoPath = Uri.fromFile(file);
            // With EXTRA_OUTPUT the camera writes the full image to this file, and the result
            // handler reads it from mCapturedPhotoPath rather than from the returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedPhotoPath);
            startActivityForResult(intent, INTENT_FLAG_PHOTO);
        } else if (id == R.id.button_new) {
            // Clears the easel and shows the load-image panel again. mSourcePath and mSourceBitmap
            // keep the old image until a new one is loaded.
            mEaselView.removeImage();
            setViewVisibility(R.id.layout_load_image, View.VISIBLE);
        }else if (id == R.id.app_of) {
            String tag = "https://admin.appnext.com/ClickUrl.aspx?id=YOUR_APPNEXT_CLICK_TAG_ID";
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(tag));
            startActivity(intent);

        }
        else if (id == R.id.button_rotate) {
            // Re-capturing the easel's bitmap afterwards makes later filters start from the
            // rotated orientation.
            mEaselView.rotate();
            saveSourceBitmap();
        } else if (id == R.id.button_save) {
            try {
                int dotIndex = mSourcePath.lastIndexOf(".");
                // The name drops the extension, then adds a random UUID, as a capture does, so no
                // photo beside it is overwritten: "/x/img.jpg" becomes "/x/img_<uuid>.jpg". With
                // no dot, or before any image is loaded, this throws and the catch shows the
                // failure toast.
                String dstPath = mSourcePath.substring(0, dotIndex) + "_" + UUID.randomUUID() + ".jpg";
                Bitmap bitmap = mEaselView.getScreenShot();
                BitmapHelper.saveBitmap(dstPath, bitmap, this);
                showToast("Photo saved successfuly");
            }catch (Exception e){
                e.printStackTrace();
                showToast("Fail to save image");
            }
        } else if (id == R.id.button_share) {
            try {
                int dotIndex = mSourcePath.lastIndexOf(".");
                // Same naming as save, so a share writes its own copy on every tap; the shared
                // stream is this file's Uri.
                String dstPath = mSourcePath.substring(0, dotIndex) + "_" + UUID.randomUUID() + ".jpg";
                Bitmap bitmap = mEaselView.getScreenShot();
                BitmapHelper.saveBitmap(dstPath, bitmap, this);

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                Uri screenshotUri = Uri.fromFile(new File(dstPath));
                sharingIntent.setType("image/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                // The chooser lets the user pick the receiving app on every share.
                startActivity(Intent.createChooser(sharingIntent, "Share image using"));
            }catch (Exception e){
                e.printStackTrace();
                showToast("Fail to share image");
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // A cancelled pick or capture returns without changing any state.
            if (resultCode == RESULT_OK) {
                if (requestCode == INTENT_FLAG_GALLERY) {
                    Uri selectedImageUri = data.getData();
                    // The content Uri is resolved to a file path because the easel loads by path,
                    // and save and share need a path with an extension.
                    String selectedImagePath = FileHelper.getPath(selectedImageUri, this);
                    mSourcePath = selectedImagePath;
                    mEaselView.loadImage(selectedImagePath);
                    saveSourceBitmap();
                    setViewVisibility(R.id.layout_load_image, View.GONE);
                } else if (requestCode == INTENT_FLAG_PHOTO) {
                    String selectedImagePath = mCapturedPhotoPath.getPath();
                    mSourcePath = selectedImagePath;
                    mEaselView.loadImage(selectedImagePath);
                    saveSourceBitmap();
                    setViewVisibility(R.id.layout_load_image, View.GONE);
                }
            }
        }catch (Throwable e){
            showToast("No face found to compare! Try select outher image.");
        }
    }

    private void saveSourceBitmap() {
        // Because this copy is immutable and separate, filters keep reading the pixels as loaded
        // even after the easel is handed filtered bitmaps.
        mSourceBitmap = mEaselView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    public void showToast(final String message){
        // Posting to the UI thread lets worker threads call this as well as the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.layout_custom_toast,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

                TextView text_level = (TextView) layout.findViewById(R.id.text_level);
                text_level.setText(message);

                Toast toast = new Toast(getApplicationContext());
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(layout);
                toast.show();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Example: tapping item 3 and then item 5 gives requests 1 and 2. If item 3's thread
        // finishes last, 1 no longer equals 2, so its bitmap is dropped.
        startWaiting();
        // Only the latest tap's result is shown, whichever thread finishes last.
        final int request = ++mFilterRequest;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread. applyFilter is static and reads only the shared source
                // copy, which is immutable.
                final Bitmap newBitmap = applyFilter(position, mSourceBitmap);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The increment and this check both run on the UI thread, so they need no
                        // lock. A stale result leaves the waiter visible for the newer request.
                        if (request == mFilterRequest) {
                            stopWaiting();
                            mEaselView.setBitmap(newBitmap);
                        }
                    }
                });
            }
        }).start();
    }

    public void startWaiting() {
        setViewVisibility(R.id.waiter, View.VISIBLE);
    }

    public void stopWaiting() {
        setViewVisibility(R.id.waiter, View.GONE);
    }

    // Position 0 keeps the original bitmap; unknown positions yield null.
    public static Bitmap applyFilter(int id, Bitmap bitmap) {
        // Covers a filter tapped before any image is loaded. The null then reaches the easel's
        // setBitmap.
        if (bitmap == null)
            return null;
        Bitmap result = null;
        ImageFilters filters = new ImageFilters();
        switch (id) {
            case 0:
                // Returns a copy rather than the source itself, so the easel is never handed the
                // shared source bitmap.
                result = bitmap.copy(bitmap.getConfig(), false);
                break;
            case 1:
                result = filters.applyBlackFilter(bitmap);
                break;
            case 2:
                // Cases 2 to 4 differ only in the second argument, 1 to 3.
                result = filters.applyBoostEffect(bitmap, 1, 0.5f);
                break;
            case 3:
                result = filters.applyBoostEffect(bitmap, 2, 0.5f);
                break;
            case 4:
                result = filters.applyBoostEffect(bitmap, 3, 0.5f);
                break;
            case 5:
                result = filters.applyBrightnessEffect(bitmap, 50);
                break;
            case 6:
                result = filters.applyContrastEffect(bitmap, 50.0);
                break;
            case 7:
                result = filters.applyDecreaseColorDepthEffect(bitmap, 20);
                break;
            case 8:
                result = filters.applyEmbossEffect(bitmap);
                break;
            case 9:
                result = filters.applyFleaEffect(bitmap);
                break;
            case 10:
                result = filters.applyInvertEffect(bitmap);
                break;
            case 11:
                result = filters.applySnowEffect(bitmap);
                break;
            case 12:
                result = filters.applyTintEffect(bitmap, 30);
                break;
            case 13:
                result = filters.applyGaussianBlurEffect(bitmap);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {

        // While the popup is open, back presses are swallowed. The popup's close callback
        // re-enables them.
        if (addClosed) {
            super.onBackPressed();
        }
    }
}
