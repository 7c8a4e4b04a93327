/*
 * Exercises FaceChangerActivity under Robolectric much as a user would. The tests load photos from
 * the gallery, a content Uri or the camera, and place, drag, pinch and delete face items. They
 * also rotate, apply effects, replace the background, save, share, and follow the advert and close
 * paths. launch builds a fresh launcher-started activity for each test and keeps its controller,
 * easel and group strip in fields. Dialog picks take effect only after the main looper is idled.
 * DeepActivityTest reuses launcherIntent and launcherLists.
 */
package com.j7.faceeditor.Activities;

import static com.j7.faceeditor.Activities.Screens.lastToast;
import static com.j7.faceeditor.Activities.Screens.pickFromGallery;
import static com.j7.faceeditor.Activities.Screens.waitUntil;
import static com.j7.faceeditor.Activities.Screens.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;

import com.dordevik.facechanger.editor.EaselView;
import com.dordevik.facechanger.editor.FileHelper;
import com.dordevik.facechanger.editor.Item;
import com.dordevik.facechanger.editor.ItemsGroup;
import com.dordevik.facechanger.editor.SelectItemDialog;
import com.j7.faceeditor.DeepEffects.FilterAdapter;
import com.j7.faceeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceChangerActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The controller is kept so that a test can drive the later lifecycle steps of the same
     * activity.
     */
    private ActivityController<FaceChangerActivity> controller;
    private FaceChangerActivity activity;
    private EaselView easel;
    private Gallery gallery;

    /**
     * Builds a MAIN/LAUNCHER intent limited to the app's package, used both to start screens and
     * to ask which screens the launcher lists.
     */
    static Intent launcherIntent() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.j7.faceeditor");
    }

    /**
     * Returns true when the package manager resolves the launcher intent to the given screen
     * class, compared by full class name.
     */
    static boolean launcherLists(Activity activity, Class<?> screen) {
        for (ResolveInfo info : activity.getPackageManager().queryIntentActivities(launcherIntent(), 0)) {
            if (info.activityInfo.name.equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(FaceChangerActivity.class, launcherIntent()).setup();
        activity = controller.get();
        easel = activity.findViewById(R.id.easel);
        gallery = activity.findViewById(R.id.items_gallery);
    }

    /**
     * Writes a solid-colour JPEG of the given size under the temporary folder and loads it through
     * the gallery pick. It returns the file so tests can find its folder.
     */
    private File loadPhoto(String name, int width, int height) throws Exception {
        File photo = writeJpeg(new File(folder.getRoot(), name), width, height, Color.rgb(40, 90, 160));
        pickFromGallery(activity, Uri.fromFile(photo));
        return photo;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Clicks the group at this position in the strip and idles so the dialog fragment is
     * committed. It then returns that fragment by its tag, or null if no dialog was shown.
     */
    private SelectItemDialog tapGroup(int position) {
        gallery.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return (SelectItemDialog) activity.getSupportFragmentManager().findFragmentByTag("select_item");
    }

    /**
     * Clicks the item at this position in the dialog's grid, then idles so the pick and any
     * dismissal take effect.
     */
    private void pickInDialog(SelectItemDialog dialog, int position) {
        GridView grid = dialog.getView().findViewById(R.id.items_grid);
        grid.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y) {
        easel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * Reads the easel's private mItems by reflection. Field.get hands back the easel's own list,
     * so later changes show through it, and renaming the field breaks these tests.
     */
    @SuppressWarnings("unchecked")
    private List<Object> easelItems() throws Exception {
        Field items = EaselView.class.getDeclaredField("mItems");
        items.setAccessible(true);
        return (List<Object>) items.get(easel);
    }

    @Test
    public void launcherOpensLoadPanelAndSixFaceGroups() {
        assertTrue(launcherLists(activity, FaceChangerActivity.class));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_load_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.waiter).getVisibility());
        assertEquals(6, gallery.getAdapter().getCount());
        assertEquals(12, ((ItemsGroup) gallery.getAdapter().getItem(0)).size());
    }

    @Test
    public void galleryPickLoadsThePhotoAndAnUnreadablePickShowsAToast() throws Exception {
        // A file with a .jpg name but text content must be refused with a toast, leaving the load
        // panel up.
        File text = folder.newFile("notes.jpg");
        Files.write(text.toPath(), "not an image".getBytes());
        pickFromGallery(activity, Uri.fromFile(text));
        assertEquals("Try another image.", lastToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_load_image).getVisibility());

        File photo = writeJpeg(folder.newFile("photo.jpg"), 120, 80, Color.RED);
        // A content Uri backed by a registered stream shows that the photo is read through the
        // content resolver, not only from file paths.
        Uri content = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(content,
                new ByteArrayInputStream(Files.readAllBytes(photo.toPath())));
        pickFromGallery(activity, content);
        assertEquals(120, easel.getBitmap().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_load_image).getVisibility());
    }

    @Test
    public void cameraPhotoIsWrittenToTheTempFolderAndLoaded() throws Exception {
        // The provider is registered before the tap that starts the capture intent.
        Screens.registerMediaScanner();
        tap(R.id.button_take_photo);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output Uri must name a file inside the app's /temp/ data folder.
        File shot = new File(output.getPath());
        assertEquals(new File(FileHelper.getDataPath("/temp/", activity)), shot.getParentFile());

        // The test plays the camera by writing the JPEG to that file. The result carries no data,
        // so the activity must load the photo from the output file it chose.
        writeJpeg(shot, 90, 60, Color.GREEN);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(90, easel.getBitmap().getWidth());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_load_image).getVisibility());
    }

    @Test
    public void faceItemsArePickedMovedDeletedAndThePhotoRotatedAndCleared() throws Exception {
        loadPhoto("face.jpg", 120, 80);
        // Group 2, item 3 is placed, and picking it must also dismiss the dialog.
        SelectItemDialog dialog = tapGroup(2);
        pickInDialog(dialog, 3);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("select_item"));
        assertEquals(1, easelItems().size());

        easel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        easel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 70, 30, 0));
        // Dragging from (10, 10) to (70, 30) must leave the single item at x equal to 70.
        assertEquals(70f, ((com.dordevik.facechanger.editor.Item) easelItems().get(0)).x, 0.01f);

        tap(R.id.button_delete);
        assertTrue(easelItems().isEmpty());

        // Two quarter turns of the 120 by 80 photo give widths of 80 and then 120.
        tap(R.id.button_rotate);
        assertEquals(80, easel.getBitmap().getWidth());
        tap(R.id.button_rotate);
        assertEquals(120, easel.getBitmap().getWidth());
        // Drawing an item whose image file does not exist must not throw.
        new Item(new File(folder.getRoot(), "gone.png").getPath()).onDraw(new Canvas());

        tap(R.id.button_new);
        assertNull(easel.getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_load_image).getVisibility());
    }

    @Test
    public void effectRunsOnAWorkerAndTheEaselShowsItsResult() throws Exception {
        // The photo is rotated first so that (20, 30) lies inside it; after the turn it is 40 wide
        // and 60 high.
        loadPhoto("fx.jpg", 60, 40);
        tap(R.id.button_rotate);
        int before = easel.getBitmap().getPixel(20, 30);
        tap(R.id.button_effects);
        assertTrue(gallery.getAdapter() instanceof FilterAdapter);

        // Position 10 of the effects strip is the inversion. The waiter must be visible straight
        // after the click, before the result is in. Once it hides, the red and blue at (20, 30)
        // must each be 255 minus their old values.
        gallery.performItemClick(null, 10, 10);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiter).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.waiter).getVisibility() == View.GONE);
        int after = easel.getBitmap().getPixel(20, 30);
        assertEquals(255 - Color.red(before), Color.red(after));
        assertEquals(255 - Color.blue(before), Color.blue(after));
    }

    @Test
    public void replacePutsTheBackgroundOnTheEaselAndFramesShowTheFrameGroups() throws Exception {
        loadPhoto("bg.jpg", 120, 80);
        // In replace mode, group 1 item 0 must become the easel's background and turn background
        // mode on.
        tap(R.id.button_replace);
        pickInDialog(tapGroup(1), 0);
        assertNotNull(easel.backgroundBmp);
        assertTrue(easel.isBackgroundActive);

        // Switching to frames must show 3 items in group 1 and leave background mode on.
        activity.onClick(activity.findViewById(R.id.enableReplaceFramesOption));
        assertEquals(3, ((ItemsGroup) gallery.getAdapter().getItem(1)).size());
        assertTrue(easel.isBackgroundActive);
    }

    @Test
    public void photoMovedInReplaceModeKeepsItsPlaceAndCarriesItsItems() throws Exception {
        // The first item is placed before any photo is loaded, and a round trip through replace
        // and back to face-changer must keep it.
        pickInDialog(tapGroup(2), 3);
        tap(R.id.button_replace);
        tap(R.id.button_face_changer);
        assertEquals(1, easelItems().size());

        loadPhoto("move.jpg", 120, 80);
        pickInDialog(tapGroup(2), 4);
        // cx and cy are the easel's centre, and the second item, placed after the photo is loaded,
        // is dragged from there by (-40, -30).
        float cx = easel.getWidth() / 2, cy = easel.getHeight() / 2;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx - 40, cy - 30);
        Canvas screen = new Canvas(Bitmap.createBitmap(easel.getWidth(), easel.getHeight(), Bitmap.Config.ARGB_8888));
        easel.draw(screen);
        Item first = (Item) easelItems().get(0), second = (Item) easelItems().get(1);

        // In replace mode a drag of (30, 20) must move both items by the same amount. The first
        // must end at cx + 30, and the second, dragged earlier to (cx - 40, cy - 30), must end at
        // (cx - 10, cy - 10).
        tap(R.id.button_replace);
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        assertEquals(cx + 30, first.x, 0.01f);
        assertEquals(cx - 10, second.x, 0.01f);
        assertEquals(cy - 10, second.y, 0.01f);
        tap(R.id.button_face_changer);
        easel.draw(screen);
        assertEquals(Color.WHITE, easel.getScreenShot().getPixel(5, 5));

        tap(R.id.button_replace);
        // Two pointers, ids 0 and 1, sit on one horizontal line at cy + 20. They go down at cx -
        // 100 and cx + 100 through ACTION_POINTER_DOWN, with pointer index 1 shifted into the
        // action bits.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = cx - 100;
        at[1].x = cx + 100;
        at[0].y = at[1].y = cy + 20;
        easel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The moves spread the pointers to 120 and then 180 either side of cx. The expected scale
        // of 1.5 matches 180 / 120, the last spread over the first move's, not over the 100 at
        // pointer down.
        for (int spread : new int[] {120, 180}) {
            at[0].x = cx - spread;
            at[1].x = cx + spread;
            easel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        assertEquals(1.5f, first.scale, 0.01f);
        // The expected -60 is the earlier x gap between the items, (cx - 10) - (cx + 30) = -40,
        // times the 1.5 scale.
        assertEquals(-60f, second.x * second.scale - first.x * first.scale, 0.01f);
    }

    @Test
    public void saveWritesADatedJpegToTheAlbumOrFailsWithoutAPhoto() throws Exception {
        tap(R.id.button_save);
        assertEquals("Fail to save image", lastToast());

        loadPhoto("save.jpg", 120, 80);
        File album = new File(FaceChangerActivity.getAlbumFolder());
        // Listing the album before and after the save shows that the save adds exactly one file.
        String[] before = album.list();
        tap(R.id.button_save);
        assertEquals("Photo saved successfuly", lastToast());
        String[] after = album.list();
        assertEquals(before.length + 1, after.length);
        for (String name : after) {
            // The new name must be picture, 14 digits, one or two more digits and .jpg. The first
            // match is decoded and must keep the 120-pixel width.
            if (name.matches("picture\\d{14}\\d{1,2}\\.jpg")) {
                Bitmap saved = BitmapFactory.decodeFile(new File(album, name).getPath());
                assertEquals(120, saved.getWidth());
                return;
            }
        }
        throw new AssertionError("no picture in " + album);
    }

    @Test
    public void shareWritesACopyBesideTheSourceAndOffersItAsAnImage() throws Exception {
        File source = loadPhoto("img.jpg", 120, 80);
        tap(R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is a file Uri whose path is the copy. The copy must sit in the source's
        // folder and be named img_ plus 36 hex digits or dashes.
        File copy = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals(source.getParentFile(), copy.getParentFile());
        assertEquals("file", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertTrue(copy.getName(), copy.getName().matches("img_[0-9a-f-]{36}\\.jpg"));
        assertEquals(120, BitmapFactory.decodeFile(copy.getPath()).getWidth());
    }

    @Test
    public void bestAppOpensTheStoreCloseFinishesAndBackShowsTheAdvert() {
        tap(R.id.button_bestapp);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + com.base.Config.ADD_APP_LINK, store.getDataString());

        // With activity checking turned on, the second tap must not throw.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(R.id.button_bestapp);

        // Back must start com.base AdvertActivity and finish the activity. Once the lifecycle has
        // run down, no further activity may be started.
        activity.onBackPressed();
        assertEquals(com.base.Activities.AdvertActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second activity is built without an intent. After destroy, its fragment tagged ololo
        // must be detached and nothing may have been started.
        ActivityController<FaceChangerActivity> rotated = Robolectric.buildActivity(FaceChangerActivity.class).setup();
        Fragment menu = rotated.get().getSupportFragmentManager().findFragmentByTag("ololo");
        rotated.pause().stop().destroy();
        assertNull(menu.getActivity());
        assertNull(shadowOf(rotated.get()).getNextStartedActivity());

        // A third activity closed by its close button must finish, and the advert start is checked
        // only after destroy.
        ActivityController<FaceChangerActivity> other = Robolectric.buildActivity(FaceChangerActivity.class).setup();
        other.get().findViewById(R.id.close_button).performClick();
        assertTrue(other.get().isFinishing());
        other.pause().stop().destroy();
        assertEquals(com.base.Activities.AdvertActivity.class.getName(),
                shadowOf(other.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
