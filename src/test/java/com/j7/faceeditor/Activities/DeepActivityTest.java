/*
 * Drives DeepActivity through its buttons and its filter strip under Robolectric, and calls the
 * static applyFilter directly to pin each filter's output. Each test starts from the
 * launcher-started activity that launch sets up. Photos come from JPEG files written into a
 * temporary folder and fed in through Screens.pickFromGallery. Effects finish off the main thread,
 * so the tests wait for the waiter view to hide before reading the easel bitmap.
 */
package com.j7.faceeditor.Activities;

import static com.j7.faceeditor.Activities.Screens.lastToast;
import static com.j7.faceeditor.Activities.Screens.pickFromGallery;
import static com.j7.faceeditor.Activities.Screens.waitUntil;
import static com.j7.faceeditor.Activities.Screens.writeJpeg;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;

import com.dordevik.Config;
import com.dordevik.facechanger.editor.EaselView;
import com.j7.faceeditor.DeepEffects.FilterAdapter;
import com.j7.faceeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DeepActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeepActivity activity;
    private EaselView easel;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(DeepActivity.class, FaceChangerActivityTest.launcherIntent())
                .setup().get();
        easel = activity.findViewById(R.id.easel);
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Returns the first file in dir whose name is img, at most one digit, an underscore, 36 hex
     * digits or dashes (the length of a textual UUID) and .jpg. The decoy files img10.jpg to
     * img199.jpg therefore never match.
     */
    private File savedCopy(File dir) {
        for (File file : dir.listFiles()) {
            if (file.getName().matches("img\\d?_[0-9a-f-]{36}\\.jpg")) {
                return file;
            }
        }
        throw new AssertionError("no copy in " + dir);
    }

    @Test
    public void launcherOpensTheEffectsStrip() {
        assertTrue(FaceChangerActivityTest.launcherLists(activity, DeepActivity.class));
        Gallery gallery = activity.findViewById(R.id.items_gallery);
        assertTrue(gallery.getAdapter() instanceof FilterAdapter);
        assertEquals(14, gallery.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_load_image).getVisibility());
    }

    @Test
    public void loadedPhotoTakesAnEffectAndIsSavedBesideItsSource() throws Exception {
        // Saving before any photo is loaded must fail with a toast rather than write a file.
        tap(R.id.button_save);
        assertEquals("Fail to save image", lastToast());

        File source = writeJpeg(folder.newFile("img1.jpg"), 60, 40, Color.rgb(200, 100, 50));
        // One hundred files whose names begin like the source's are written with known bytes.
        // After the save each must still read keep, so the saved copy must never overwrite a
        // neighbour.
        for (int n = 0; n < 100; n++) {
            Files.write(new File(folder.getRoot(), "img1" + n + ".jpg").toPath(), "keep".getBytes());
        }
        pickFromGallery(activity, Uri.fromFile(source));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_load_image).getVisibility());
        int before = easel.getBitmap().getPixel(30, 20);

        ((Gallery) activity.findViewById(R.id.items_gallery)).performItemClick(null, 10, 10);
        // Position 10 is the inversion filter. Once the waiter is gone, the green channel at (30,
        // 20) must be 255 minus its old value.
        waitUntil(() -> activity.findViewById(R.id.waiter).getVisibility() == View.GONE);
        assertEquals(255 - Color.green(before), Color.green(easel.getBitmap().getPixel(30, 20)));

        tap(R.id.button_save);
        assertEquals("Photo saved successfuly", lastToast());
        Bitmap saved = BitmapFactory.decodeFile(savedCopy(folder.getRoot()).getPath());
        assertEquals(60, saved.getWidth());
        for (int n = 0; n < 100; n++) {
            assertEquals("keep", new String(Files.readAllBytes(new File(folder.getRoot(), "img1" + n + ".jpg").toPath())));
        }
    }

    @Test
    public void rotateNewShareAndOfferButtonsDoTheirJobs() throws Exception {
        File source = writeJpeg(folder.newFile("img.jpg"), 60, 40, Color.BLUE);
        pickFromGallery(activity, Uri.fromFile(source));
        // A quarter turn of the 60 by 40 photo makes it 40 wide.
        tap(R.id.button_rotate);
        assertEquals(40, easel.getBitmap().getWidth());

        tap(R.id.button_share);
        // Share starts a chooser whose EXTRA_INTENT carries the actual send intent, and that
        // intent points at the copy written beside the source.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(savedCopy(folder.getRoot())), send.getParcelableExtra(Intent.EXTRA_STREAM));

        tap(R.id.button_new);
        assertNull(easel.getBitmap());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_load_image).getVisibility());

        tap(R.id.button_bestapp);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .endsWith("ClickUrl.aspx?id=" + Config.AppNextClickTagId));
        tap(R.id.app_of);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("ClickUrl.aspx?id="));

        // Idling first lets any posted work run before back is pressed, after which back must
        // finish the activity.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachFilterIdGivesItsEffect() {
        Bitmap source = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(100, 150, 200));
        source.setPixel(1, 1, Color.rgb(120, 160, 210));
        // Each row is a filter id followed by the expected red, green and blue at corner (0, 0),
        // where the source is (100, 150, 200). For instance, id 0 leaves the pixel unchanged, and
        // id 10 gives (155, 105, 55), each channel 255 minus its input.
        int[][] expectedCorner = {
                {0, 100, 150, 200}, {2, 150, 150, 200}, {3, 100, 225, 200}, {4, 100, 150, 255},
                {5, 150, 200, 250}, {6, 65, 178, 255}, {7, 99, 159, 199}, {10, 155, 105, 55}};
        for (int[] e : expectedCorner) {
            assertEquals("filter " + e[0], Color.rgb(e[1], e[2], e[3]),
                    DeepActivity.applyFilter(e[0], source).getPixel(0, 0));
        }
        // Filters 8 and 13 are checked at the centre pixel, the only one whose source colour
        // differs.
        assertEquals(Color.rgb(207, 167, 167), DeepActivity.applyFilter(8, source).getPixel(1, 1));
        assertEquals(Color.rgb(105, 152, 202), DeepActivity.applyFilter(13, source).getPixel(1, 1));

        float[] hsv = new float[3];
        // Filter 12 is only checked for hue, which must lie within one degree of 240.
        Color.colorToHSV(DeepActivity.applyFilter(12, source).getPixel(0, 0), hsv);
        assertEquals(240f, hsv[0], 1f);

        // Filters 1, 11 and 9 are checked pixel by pixel because their checks accept more than one
        // outcome. Filter 1 keeps a pixel or makes it black, and 11 keeps it or makes it white.
        // Filter 9 may set bits but must never clear any bit of the source pixel.
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                int p = source.getPixel(x, y);
                int black = DeepActivity.applyFilter(1, source).getPixel(x, y);
                int snow = DeepActivity.applyFilter(11, source).getPixel(x, y);
                int flea = DeepActivity.applyFilter(9, source).getPixel(x, y);
                assertTrue(black == p || black == Color.BLACK);
                assertTrue(snow == p || snow == Color.WHITE);
                assertEquals(p, flea & p);
            }
        }
        // Id 14 and a null source must both give null rather than throw.
        assertNull(DeepActivity.applyFilter(14, source));
        assertNull(DeepActivity.applyFilter(3, null));
    }
}
