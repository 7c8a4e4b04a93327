/*
 * Runs the photo editor screen. The user loads a picture from the gallery or the camera into an
 * EaselView, then picks one of three modes, and each mode refills the shared Gallery strip with
 * sticker groups, background groups or filters. A tap on the strip goes through onItemClick. In
 * effects mode it runs a filter on a worker thread against a saved copy of the source bitmap. In
 * the other modes it opens a SelectItemDialog, whose choice comes back through onItemSelected. The
 * static currentConfiguration holds the mode and picks between these paths. Save and share render
 * the easel to a JPEG, and back or finishing opens AdvertActivity.
 */
package com.j7.faceeditor.Activities;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.Time;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.base.Activities.AdvertActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.j7.faceeditor.DeepEffects.FilterAdapter;
import com.dordevik.Config;
import com.dordevik.MenuSlider;
import com.dordevik.common.editor.R;
import com.dordevik.facechanger.BaseActivity;
import com.dordevik.facechanger.editor.BitmapHelper;
import com.dordevik.facechanger.editor.EaselView;
import com.dordevik.facechanger.editor.FileHelper;
import com.dordevik.facechanger.editor.ItemView;
import com.dordevik.facechanger.editor.ItemsGroup;
import com.dordevik.facechanger.editor.ItemsViewAdapter;
import com.dordevik.facechanger.editor.SelectItemDialog;
import com.dordevik.facechanger.editor.SelectItemListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.io.File;
import java.util.Random;
import java.util.UUID;

/**
 * Clicks arrive by two routes. Ids registered with setClickListener reach onClick(int, View).
 * Views that use this activity directly as their View.OnClickListener reach onClick(View).
 */
public class FaceChangerActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, SelectItemListener, View.OnClickListener {

    /**
     * Values for currentConfiguration. DEEP_PHOTO means effects mode.
     */
    public static final int CONFIGURATION_DEEP_PHOTO = 1;
    /**
     * Face changer mode: a chosen item is added to the easel as a sticker.
     */
    public static final int CONFIGURATION_FACE_CHANGER = 2;
    /**
     * Shared by the background and frame modes: a chosen item becomes the easel background.
     */
    public static final int CONFIGURATION_FACE_REPLACE = 3;
    /**
     * Has a slash at both ends so that a file name can be appended straight onto the result of
     * getAlbumFolder.
     */
    public static final String DATA_PATH = "/edited/";
	/**
	 * Request code for the image picker. onActivityResult matches on it.
	 */
	private static final int INTENT_FLAG_GALLERY = 1;
	/**
	 * Request code for the camera capture. onActivityResult matches on it.
	 */
	private static final int INTENT_FLAG_PHOTO = 2;

	/**
	 * Stays null when the layout has no SlidingDrawer, which is why every mode switch null-checks
	 * it.
	 */
	SlidingDrawer drawer;
	public static boolean addshown = false;
	/**
	 * Static, so it holds the same value for every instance of this activity. Each enable*Option
	 * method writes it, and onItemClick and onItemSelected read it to choose their branch. Its
	 * starting value matches the mode that onCreate switches into.
	 */
	private static int currentConfiguration = CONFIGURATION_FACE_CHANGER;
    Appnext appnext;
    /**
     * Set to true in face changer and effects modes and false in the two replace modes, by every
     * click handler that switches mode.
     */
    boolean rotateEnabled = true;
	private boolean isBubbleShown = false;
	/**
	 * Set by onBackPressed so that onDestroy does not open AdvertActivity a second time for the
	 * same exit.
	 */
	private boolean advertStarted = false;
	/**
	 * Counts filter taps. Each tap takes the next number, and a worker's result is applied only if
	 * its number is still the latest.
	 */
	private int mFilterRequest = 0;
	private EaselView mEaselView;
	/**
	 * Path of the currently loaded image. It is null until a pick or capture succeeds. Save and
	 * share read it inside their try blocks, so before any load they end in the failure toast.
	 */
	private String mSourcePath;
    /**
     * Set just before the camera is launched. The camera writes the photo to this file, and
     * onActivityResult reads the path back from it.
     */
    private Uri mCapturedPhotoPath;
	/**
	 * An unfiltered copy of the loaded image. Every filter starts from this copy, so choosing a
	 * second filter replaces the first rather than stacking on it.
	 */
	private Bitmap mSourceBitmap;
	public Gallery mGallery;
    private int index = 0;
    View mainView = null;
    private StartAppAd startAppAd = new StartAppAd(this);
	@Override
	public void onResume() {
		super.onResume();
		// Forwards the lifecycle event to the ad object, as onPause does.
		startAppAd.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}

	@Override
	public void onBackPressed() {
		// The advert is launched and the flag set before super.onBackPressed finishes the
		// activity. onDestroy then sees the flag and does not start it again.
		startAppAd.onBackPressed();
		Intent intent = new Intent(FaceChangerActivity.this, AdvertActivity.class);
        startActivity(intent);
		advertStarted = true;
		super.onBackPressed();
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID");
		// Passing savedInstanceState lets the splash call act on whether the activity is being
		// recreated.
		StartAppAd.showSplash(this, savedInstanceState);

		setContentView(R.layout.activity_main);

        View tmp = null;

        // findViewById returns null when the view is absent, so the try only guards against a
        // throw.
        try {
            tmp = findViewById(R.id.isTablet);
        } catch (Throwable t) {
        }

        // When the inflated layout contains the isTablet view, the screen is locked to landscape
        // but may flip with the sensor.
        if (tmp != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }


		// Sends an analytics event with category "ADD", the package name as action and screen name
		// "requested" each time the screen is created.
		EasyTracker.getInstance(this).send(MapBuilder.createEvent("ADD", getPackageName(), null, null).set("&sc", "requested").build());

		// The cast is inside a try, so a view of another type under this id leaves drawer null
		// instead of crashing onCreate.
		try {
			drawer = (SlidingDrawer) findViewById(R.id.SlidingDrawer);
		} catch (Throwable t) {

		}

		mGallery = (Gallery) findViewById(R.id.items_gallery);

		mEaselView = (EaselView) findViewById(R.id.easel);

		setClickListener(R.id.button_select_from_gallery);
		setClickListener(R.id.button_take_photo);
		setClickListener(R.id.button_new);
		setClickListener(R.id.button_rotate);
		setClickListener(R.id.button_delete);
		setClickListener(R.id.button_save);
		setClickListener(R.id.button_share);
		setClickListener(R.id.button_swap);
        setClickListener(R.id.button_replace);
		setClickListener(R.id.button_face_changer);
		setClickListener(R.id.button_effects);

		// This first adapter shows whatever Config.items already holds. The
		// enableFaceChangerOption call further down replaces it.
		ItemsViewAdapter itemsViewAdapter = new ItemsViewAdapter(this,
																 Config.items);
		mGallery.setAdapter(itemsViewAdapter);
		// Position 3 selects the fourth entry. Every mode switch repeats this so that the strip
		// starts at the same place.
		mGallery.setSelection(3);
		mGallery.setOnItemClickListener(this);

		// Both store-link views are optional, and each one opens the same store page through
		// doClickTag.
		View bestApp = findViewById(R.id.button_bestapp);
		if (bestApp != null) {
			bestApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doClickTag();
				}
			});
		}

		bestApp = findViewById(R.id.my_app);
		if (bestApp != null) {
			bestApp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					doClickTag();
				}
			});
		}

        // Sets face changer as the starting mode, matching the initial value of
        // currentConfiguration, and fills the strip with sticker groups.
        enableFaceChangerOption();

        // Unlike the back button, the close button finishes directly. The advert then comes from
        // onDestroy, because advertStarted is still false.
        findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mMenuMediator = (MenuSlider) findViewById(R.id.menu_mediator);
        // The menu slider is optional. When it is present, it is handed this activity.
        if (mMenuMediator != null) {
            mMenuMediator.initWithActivity(this);
        }
    }

    /**
     * Shows the busy overlay while a filter runs. stopWait hides it again from the UI thread.
     */
    public void startWait() {
        findViewById(R.id.waiter).setVisibility(View.VISIBLE);
    }

    public void stopWait() {
        findViewById(R.id.waiter).setVisibility(View.GONE);
    }

    @Override
	public void doClickTag() {
		// Builds a market: URI from ADD_APP_LINK so that the device store app opens that package's
		// page.
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		final String sLink = "market://details?id=" + com.base.Config.ADD_APP_LINK;
		intent.setData(Uri.parse(sLink));
		// A device without a store app has nothing to open the page with.
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onClick(int id, View v) {

		// Opens a chooser over every app that can return an image. The result comes back with
		// INTENT_FLAG_GALLERY.
		if (id == R.id.button_select_from_gallery) {
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			startActivityForResult(Intent.createChooser(intent, "Select Picture"),
								   INTENT_FLAG_GALLERY);
		} else if (id == R.id.button_take_photo) {
            String action = MediaStore.ACTION_IMAGE_CAPTURE;
            Intent intent = new Intent(action);
            // A random UUID keeps each capture in its own file in the app's temp folder. The file
            // URI goes to the camera as EXTRA_OUTPUT.
            String photoFileName = "photo_" + UUID.randomUUID().toString() + ".jpg";
            File photo = new File(FileHelper.getDataPath("/temp/", getApplicationContext()),
								  photoFileName);
            mCapturedPhotoPath = Uri.fromFile(photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedPhotoPath);
            startActivityForResult(intent, INTENT_FLAG_PHOTO);
		} else if (id == R.id.button_new) {
			// Clears the easel and shows the load panel again. mSourcePath keeps the old path
			// until the next load.
			mEaselView.removeImage();
			setViewVisibility(R.id.layout_load_image, View.VISIBLE);
		} else if (id == R.id.button_rotate) {
			mEaselView.rotate();
		} else if (id == R.id.button_delete) {
			mEaselView.deleteLastItem();
        } else if (id == R.id.button_save) {
			try {
				// When nothing has been loaded, mSourcePath is null. This call then throws, and
				// the catch shows "Fail to save image".
				int k = mSourcePath.lastIndexOf(".");

                Time now = new Time();
                now.setToNow();

                // Time.format uses strftime codes: two-digit day, month, four-digit year, hour,
                // minute and second, then nextInt(100) adds 0 to 99 unpadded. A 7 adds one digit
                // and a 42 adds two, so the length of the name varies.
                final String dstPath = "picture" + now.format("%d%m%Y%H%M%S") + new Random().nextInt(100) + ".jpg";

				Bitmap bitmap = mEaselView.getScreenShot();
				// The easel is rendered to a bitmap and written into the public Pictures/edited
				// folder.
				BitmapHelper.saveBitmap(getAlbumFolder() + dstPath, bitmap, this);

                // Registers the saved file with MediaStore off the UI thread so that gallery apps
                // list it. The DATA column holds the absolute path. Any failure here is swallowed,
                // but the file is still kept on disk.
                AsyncTask<Object, Object, Object> shareToGalleryAsync = new AsyncTask<Object, Object, Object>() {
                    @Override
                    protected Object doInBackground(Object... objects) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DESCRIPTION, "editor photo");
                        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                        values.put(MediaStore.Images.Media.DATA, getAlbumFolder() + dstPath);
                        try {
                            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        } catch (Throwable ignore) {}

                        return null;
                    }
                };

                shareToGalleryAsync.execute();
                // The toast is shown right away and does not wait for the MediaStore insert to
                // finish.
                showToast("Photo saved successfuly");
			} catch (Exception e) {
				e.printStackTrace();
				showToast("Fail to save image");
			}
		} else if (id == R.id.button_share) {
			try {
				// With the source path "/x/IMG.jpg", k points at the last dot and the copy becomes
				// "/x/IMG_<uuid>.jpg". A path with no dot gives k = -1, so substring throws and
				// the share failure toast is shown.
				int k = mSourcePath.lastIndexOf(".");
				// A random UUID, as a capture has, so no photo beside the source is overwritten.
				String dstPath = mSourcePath.substring(0, k) + "_" + UUID.randomUUID() + ".jpg";

				Bitmap bitmap = mEaselView.getScreenShot();
				// The copy is written next to the source image, then shared by its file URI
				// through a chooser.
				BitmapHelper.saveBitmap(dstPath, bitmap, this);
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				Uri screenshotUri = Uri.fromFile(new File(dstPath));
				shareIntent.setType("image/*"); // type of your file

				shareIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
				startActivity(Intent.createChooser(shareIntent, "Share image using"));
			} catch (Exception e) {
				e.printStackTrace();
				showToast("Fail to share image");
			}
		} else if (id == R.id.button_face_changer) {
			// Each mode button runs its enable method and then sets rotateEnabled for that mode.
			enableFaceChangerOption();
            rotateEnabled = true;
		} else if (id == R.id.button_effects) {
			enableEffectsOption(true);
            rotateEnabled = true;
        } else if (id == R.id.button_replace) {
            enableReplaceOption();
            rotateEnabled = false;
        } else if(id == R.id.button_replace_frame){
			enableReplaceOption();

			rotateEnabled = false;
		} else if (id == R.id.enableFaceChangeOption) {
			enableFaceChangerOption();
            rotateEnabled = true;
		} else if (id == R.id.enableEffectsOption) {

			enableEffectsOption(true);
            rotateEnabled = true;
		} else if (id == R.id.enableReplaceOption) {
			enableReplaceOption();
            rotateEnabled = false;
		} else if (id == R.id.button_replace_frame) {
			enableReplaceFramesOption();
            rotateEnabled = false;
		} else if (id == R.id.enableexit) {
			finish();
		}
	}

	/**
	 * Static, so other classes can find the save folder without an instance. It creates the folder
	 * on demand and ignores the result of mkdirs. A failure to create it shows up later, when
	 * saveBitmap writes into it.
	 */
	public static String getAlbumFolder()
	{
		String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
								 .getAbsolutePath();
		path += DATA_PATH;

		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}

		return path;
	}

	/**
	 * Closes the drawer, replaces the shared Config.items with six single-image background groups,
	 * and gives the strip a new adapter built from them. It then puts the easel into background
	 * mode. Rebuilding the adapter is needed because the old one still holds the previous groups.
	 */
	private void enableReplaceOption() {
		if (drawer != null) {
			drawer.animateClose();
		}

		Config.items = new ItemsGroup[] { new ItemsGroup(com.j7.faceeditor.R.drawable.proba),
									   new ItemsGroup(com.j7.faceeditor.R.drawable.proba1),
									   new ItemsGroup(com.j7.faceeditor.R.drawable.proba2),
									   new ItemsGroup(com.j7.faceeditor.R.drawable.proba3),
									   new ItemsGroup(com.j7.faceeditor.R.drawable.proba4),
									   new ItemsGroup(com.j7.faceeditor.R.drawable.proba5) };
		ItemsViewAdapter itemsViewAdapter = new ItemsViewAdapter(this,
																 Config.items);
		mGallery.setAdapter(itemsViewAdapter);
		mGallery.setSelection(3);
		mEaselView.setBackgroundactive();
        currentConfiguration = CONFIGURATION_FACE_REPLACE;
	}

	/**
	 * Like enableReplaceOption, but some of its six groups hold several images, such as the second
	 * group with three. It sets the same FACE_REPLACE mode, so item taps and selections act on the
	 * background.
	 */
	private void enableReplaceFramesOption() {
		if (drawer != null) {
			drawer.animateClose();
		}

		Config.items = new ItemsGroup[] {
				new ItemsGroup(com.j7.faceeditor.R.drawable.probaw, com.j7.faceeditor.R.drawable.probaw4),
				new ItemsGroup(com.j7.faceeditor.R.drawable.a7,
							   com.j7.faceeditor.R.drawable.a8, com.j7.faceeditor.R.drawable.a6),
				new ItemsGroup(com.j7.faceeditor.R.drawable.probaw5),
				new ItemsGroup(com.j7.faceeditor.R.drawable.probaw3), new ItemsGroup(com.j7.faceeditor.R.drawable.a9),
				new ItemsGroup(com.j7.faceeditor.R.drawable.a10) };
		ItemsViewAdapter itemsViewAdapter = new ItemsViewAdapter(this,
																 Config.items);
		mGallery.setAdapter(itemsViewAdapter);
		mGallery.setSelection(3);
		mEaselView.setBackgroundactive();
        currentConfiguration = CONFIGURATION_FACE_REPLACE;
	}

	/**
	 * Closes the drawer only when closedDrawer is false. Every call in this file passes true, so
	 * the drawer is left as it is.
	 */
	private void enableEffectsOption(boolean closedDrawer) {
		if (drawer != null && closedDrawer==false) {
			drawer.animateClose();
		}

        // Leaving a replace mode takes the easel out of background mode. Coming from face changer
        // needs no change.
        if (currentConfiguration == CONFIGURATION_FACE_REPLACE) {
            mEaselView.removeBackgroundactive();
        }

		// The strip now shows filters rather than ItemsGroups, and Config.items is left unchanged.
		// onItemClick's effects branch treats the tapped position as the filter index.
		FilterAdapter filterAdapter = new FilterAdapter(this, 13);
		mGallery.setAdapter(filterAdapter);
		mGallery.setSelection(3);

        currentConfiguration = CONFIGURATION_DEEP_PHOTO;
	}

    /**
     * Closes the drawer, always takes the easel out of background mode, and fills Config.items
     * with six groups of twelve sticker images each. It then rebuilds the strip adapter from them.
     */
    private void enableFaceChangerOption() {
        if (drawer != null) {
            drawer.animateClose();
        }

        mEaselView.removeBackgroundactive();

        Config.items = new ItemsGroup[] {
                new ItemsGroup(com.j7.faceeditor.R.drawable.item_mustache_1,
                               com.j7.faceeditor.R.drawable.item_mustache_2,
                               com.j7.faceeditor.R.drawable.item_mustache_3,
                               com.j7.faceeditor.R.drawable.item_mustache_4,
                               com.j7.faceeditor.R.drawable.item_mustache_5,
                               com.j7.faceeditor.R.drawable.item_mustache_6,
                               com.j7.faceeditor.R.drawable.item_mustache_7,
                               com.j7.faceeditor.R.drawable.item_mustache_8,
                               com.j7.faceeditor.R.drawable.item_mustache_9,
                               com.j7.faceeditor.R.drawable.item_mustache_10,
                               com.j7.faceeditor.R.drawable.item_mustache_11,
                               com.j7.faceeditor.R.drawable.item_mustache_12),
                new ItemsGroup(com.j7.faceeditor.R.drawable.item_beard_1,
                               com.j7.faceeditor.R.drawable.item_beard_2,
                               com.j7.faceeditor.R.drawable.item_beard_3,
                               com.j7.faceeditor.R.drawable.item_beard_4,
                               com.j7.faceeditor.R.drawable.item_beard_5,
                               com.j7.faceeditor.R.drawable.item_beard_6,
                               com.j7.faceeditor.R.drawable.item_beard_7,
                               com.j7.faceeditor.R.drawable.item_beard_8,
                               com.j7.faceeditor.R.drawable.item_beard_9,
                               com.j7.faceeditor.R.drawable.item_beard_10,
                               com.j7.faceeditor.R.drawable.item_beard_11,
                               com.j7.faceeditor.R.drawable.item_beard_12),
                new ItemsGroup(com.j7.faceeditor.R.drawable.item_glasses_1,
                               com.j7.faceeditor.R.drawable.item_glasses_2,
                               com.j7.faceeditor.R.drawable.item_glasses_3,
                               com.j7.faceeditor.R.drawable.item_glasses_4,
                               com.j7.faceeditor.R.drawable.item_glasses_5,
                               com.j7.faceeditor.R.drawable.item_glasses_6,
                               com.j7.faceeditor.R.drawable.item_glasses_7,
                               com.j7.faceeditor.R.drawable.item_glasses_8,
                               com.j7.faceeditor.R.drawable.item_glasses_9,
                               com.j7.faceeditor.R.drawable.item_glasses_10,
                               com.j7.faceeditor.R.drawable.item_glasses_11,
                               com.j7.faceeditor.R.drawable.item_glasses_12),
                new ItemsGroup(
                        com.j7.faceeditor.R.drawable.robocop_m,
                        com.j7.faceeditor.R.drawable.iron_man1,
                        com.j7.faceeditor.R.drawable.iron_man2,
                        com.j7.faceeditor.R.drawable.iron_man3,
                        com.j7.faceeditor.R.drawable.iron_man4,
                        com.j7.faceeditor.R.drawable.iron_man5,
                        com.j7.faceeditor.R.drawable.iron_man6,
                        com.j7.faceeditor.R.drawable.iron_man7,
                        com.j7.faceeditor.R.drawable.iron_man8,
                        com.j7.faceeditor.R.drawable.iron_man9,
                        com.j7.faceeditor.R.drawable.iron_man10,
                        com.j7.faceeditor.R.drawable.iron_man11),
                new ItemsGroup(
                        com.j7.faceeditor.R.drawable.spiderman,
                        com.j7.faceeditor.R.drawable.spiderman1,
                        com.j7.faceeditor.R.drawable.spiderman2,
                        com.j7.faceeditor.R.drawable.spiderman3,
                        com.j7.faceeditor.R.drawable.spiderman4,
                        com.j7.faceeditor.R.drawable.spiderman5,
                        com.j7.faceeditor.R.drawable.spiderman6,
                        com.j7.faceeditor.R.drawable.spiderman7,
                        com.j7.faceeditor.R.drawable.spiderman8,
                        com.j7.faceeditor.R.drawable.spiderman9,
                        com.j7.faceeditor.R.drawable.spiderman10,
                        com.j7.faceeditor.R.drawable.spiderman11),
                new ItemsGroup(com.j7.faceeditor.R.drawable.item_hear_1,
                               com.j7.faceeditor.R.drawable.item_hear_2,
                               com.j7.faceeditor.R.drawable.item_hear_3,
                               com.j7.faceeditor.R.drawable.item_hear_4,
                               com.j7.faceeditor.R.drawable.item_hear_5,
                               com.j7.faceeditor.R.drawable.item_hear_6,
                               com.j7.faceeditor.R.drawable.item_hear_7,
                               com.j7.faceeditor.R.drawable.item_hear_8,
                               com.j7.faceeditor.R.drawable.item_hear_9,
                               com.j7.faceeditor.R.drawable.item_hear_10,
                               com.j7.faceeditor.R.drawable.item_hear_11,
                               com.j7.faceeditor.R.drawable.item_hear_12) };
        ItemsViewAdapter itemsViewAdapter = new ItemsViewAdapter(this,
                                                                 Config.items);
        mGallery.setAdapter(itemsViewAdapter);
        mGallery.setSelection(3);
        currentConfiguration = CONFIGURATION_FACE_CHANGER;
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Cancelled or failed results do nothing. The load panel stays visible, and super still
		// receives every result.
		if (resultCode == RESULT_OK) {
			if (requestCode == INTENT_FLAG_GALLERY) {
				try {
					Uri selectedImageUri = intent.getData();
					// FileHelper turns the returned content URI into a file path before the easel
					// loads it.
					String selectedImagePath = FileHelper.getPath(
																						 selectedImageUri, this);
					mSourcePath = selectedImagePath;
					mEaselView.loadImage(mSourcePath);

                    // Taken only after loadImage succeeds, so the unfiltered copy always matches
                    // the image now on the easel.
                    saveSourceBitmap();

					// When background mode is already active, it is applied again so that it
					// covers the newly loaded image.
					if (mEaselView.isBackgroundActive) {
							mEaselView.setBackgroundactive();
					}

                    setViewVisibility(R.id.layout_load_image, View.GONE);
				} catch (Throwable e) {
					showToast("Try another image.");
				}
			} else if (requestCode == INTENT_FLAG_PHOTO) {
				try {
                    // The path was stored before the camera launched, because the camera result
                    // carries no data when EXTRA_OUTPUT is set.
                    mSourcePath = mCapturedPhotoPath.getPath();
					mEaselView.loadImage(mSourcePath);
                    saveSourceBitmap();

					if (mEaselView.isBackgroundActive) {
                        mEaselView.setBackgroundactive();
                    }

                    setViewVisibility(R.id.layout_load_image, View.GONE);
				} catch (Throwable e) {
					showToast("Try another image.");
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void showToast(final String text) {

		// Posts to the UI thread so that worker threads can call this method. Each message uses
		// the custom toast layout, centred vertically and shown for a short time.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.layout_custom_toast,
											   (ViewGroup) findViewById(R.id.toast_layout_root));

				TextView text_level = (TextView) layout
						.findViewById(R.id.text_level);
				text_level.setText(text);

				Toast toast = new Toast(getApplicationContext());
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.setDuration(Toast.LENGTH_SHORT);
				toast.setView(layout);
				toast.show();
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, final int position, long id) {
        // In effects mode the tapped position is the filter index. Both the image and the easel's
        // originalBmp, when there is one, are filtered off the UI thread.
        if (currentConfiguration == CONFIGURATION_DEEP_PHOTO) {

            startWait();
            // Only the latest tap's result is shown, whichever thread finishes last.
            final int request = ++mFilterRequest;
            new Thread(new Runnable() {
                @Override
                public void run() {

                    final Bitmap newBitmap = DeepActivity.applyFilter(position, mSourceBitmap);

                    Bitmap newBackground = null;
                    if (mEaselView.originalBmp != null) {
                        newBackground = DeepActivity.applyFilter(position, mEaselView.originalBmp);
                    }

                    final Bitmap finalNewBackground = newBackground;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // stopWait is behind the same check. When taps overlap, the busy
                            // overlay stays up until the newest filter has been applied.
                            if (request == mFilterRequest) {
                                mEaselView.setBitmap(newBitmap);
                                mEaselView.setBackground(finalNewBackground);
                                stopWait();
                            }
                        }
                    });

                }
            }).start();
        } else {
            // In the sticker and background modes the tapped group opens in a dialog. The dialog
            // reports its choice through onItemSelected.
            SelectItemDialog itemSelectingDialog = new SelectItemDialog(
                    (ItemsGroup) adapter.getItemAtPosition(position), this);
            Bundle arguments = new Bundle();
            // Both replace modes share FACE_REPLACE, so both send "replace_background".
            if (currentConfiguration == CONFIGURATION_FACE_CHANGER) {
                arguments.putString("rootRule", "change");
            } else {
                arguments.putString("rootRule", "replace_background");
            }
            itemSelectingDialog.setArguments(arguments);
            itemSelectingDialog.show(getSupportFragmentManager(), "select_item");
        }
    }

    private void saveSourceBitmap() {
        // The copy is a separate immutable bitmap, so the bitmaps that filters later set on the
        // easel never change this baseline.
        mSourceBitmap = mEaselView.getBitmap().copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
	public void onItemSelected(ItemsGroup ig, ItemView iv) {
		// The dialog's chosen resource becomes a sticker in face changer mode and the background
		// in replace mode. In effects mode the selection is ignored.
		if (currentConfiguration == CONFIGURATION_FACE_CHANGER) {
			mEaselView.addItem(iv.getResId());
		} else if (currentConfiguration ==CONFIGURATION_FACE_REPLACE) {
			mEaselView.addBackground(iv.getResId());
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only leaving the app shows the advert, and not again when back has already shown it.
		if (isFinishing() && !advertStarted) {
			Intent myIntent = new Intent(this, AdvertActivity.class);
			startActivity(myIntent);
		}

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	/**
	 * Handles the menu option ids for views that use this activity as their listener directly.
	 * Here enableexit opens the store page, whereas in onClick(int, View) the same id finishes the
	 * activity.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.enableFaceChangeOption) {
			enableFaceChangerOption();
            rotateEnabled = true;
		} else if (id == R.id.enableEffectsOption) {
			enableEffectsOption(true);
			rotateEnabled = true;

		} else if (id == R.id.enableReplaceOption) {
			enableReplaceOption();
            rotateEnabled = false;

		} else if (id == R.id.enableReplaceFramesOption) {
			enableReplaceFramesOption();
            rotateEnabled = false;

		}
            else if (id == R.id.enableexit) {
			doClickTag();
		}
	}
}
