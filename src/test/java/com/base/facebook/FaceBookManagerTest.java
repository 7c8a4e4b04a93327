/*
 * Robolectric tests for FaceBookManager's sharing flow. Before each test the active Session is
 * cleared, the posts recorded by Request are wiped, and the published flag in StorageController is
 * reset to "". The tests check four things: the first share posts to the feed and then the photo
 * and sets the flag to "1"; a later share posts only the photo; a null image fails without
 * posting; and the permission subset check behaves as expected. Results come back through
 * callbacks, so awaitCallbacks keeps running the main looper until enough of them have arrived.
 */
package com.base.facebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;

import com.base.Config;
import com.base.utils.StorageController;
import com.facebook.Request;
import com.facebook.Session;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FaceBookManagerTest {

    private Activity activity;
    private int completed;
    private int failed;

    /**
     * Callbacks only bump counters, so a test can wait on their total and then check which path
     * ran.
     */
    private final FaceBookManager.OnFacebookScreenshotListener listener =
            new FaceBookManager.OnFacebookScreenshotListener() {
                @Override
                public void onComplete() {
                    completed++;
                }

                @Override
                public void onFail() {
                    failed++;
                }
            };

    @Before
    public void setUp() {
        // Starting with no session, no recorded posts and an empty flag makes every test begin as
        // a first share.
        Session.setActiveSession(null);
        Request.clearPosts();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        StorageController.setFaceBookPublished("", activity);
    }

    @Test
    public void firstSharePostsFeedThenPhotoLaterSharesPhotoOnly() throws Exception {
        byte[] jpeg = jpeg();
        new FaceBookManager().postImageToFacebookInsureSessionActive(jpeg, "name", listener, activity);
        awaitCallbacks(1);
        assertEquals(1, completed);
        assertEquals(0, failed);
        List<Request.Post> posts = Request.getPosts();
        assertEquals(2, posts.size());
        assertEquals("me/feed", posts.get(0).getGraphPath());
        // The feed post carries the product name from Config as both its caption and its name.
        assertEquals(Config.PRODUCT_FB_NAME, posts.get(0).getParameters().getString("caption"));
        assertEquals(Config.PRODUCT_FB_NAME, posts.get(0).getParameters().getString("name"));
        assertEquals("me/photos", posts.get(1).getGraphPath());
        // The flag now reads "1", and that is what turns the second share below into a photo-only
        // post.
        assertEquals("1", StorageController.getFaceBookPublished(activity));

        new FaceBookManager().postImageToFacebookInsureSessionActive(jpeg, "name", listener, activity);
        awaitCallbacks(2);
        assertEquals(2, completed);
        posts = Request.getPosts();
        // The second share adds exactly one post, to me/photos, for a total of 3.
        assertEquals(3, posts.size());
        assertEquals("me/photos", posts.get(2).getGraphPath());
    }

    @Test
    public void missingImageFails() throws Exception {
        StorageController.setFaceBookPublished("1", activity);
        // The flag is set and a session is opened up front, so the failure counted here comes from
        // the null image, and no post of any kind may be recorded.
        Session.openActiveSession(activity, true, null);
        new FaceBookManager().postImageToFacebookInsureSessionActive(null, "name", listener, activity);
        awaitCallbacks(1);
        assertEquals(1, failed);
        assertEquals(0, completed);
        assertTrue(Request.getPosts().isEmpty());
    }

    @Test
    public void subsetCheck() {
        List<String> granted = Arrays.asList("public_profile", "publish_actions");
        // An empty requirement list fits any grant; a list with an ungranted entry (email) does
        // not; the manager's own FACEBOOK_PERMISSIONS must fit within public_profile and
        // publish_actions.
        assertTrue(FaceBookManager.isFacebookSubsetOf(Collections.<String>emptyList(), granted));
        assertFalse(FaceBookManager.isFacebookSubsetOf(
                Arrays.asList("publish_actions", "email"), granted));
        assertTrue(FaceBookManager.isFacebookSubsetOf(FaceBookManager.FACEBOOK_PERMISSIONS, granted));
    }

    private void awaitCallbacks(int count) throws InterruptedException {
        // Polls up to 500 times at 10 ms each, about 5 seconds, running queued main-looper tasks
        // every round. It returns quietly on timeout and leaves the counter asserts to report it.
        // The final sleep and idle let work queued just after the last callback run before the
        // asserts.
        for (int i = 0; i < 500 && completed + failed < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] jpeg() {
        // An 8x8 blank bitmap compressed to JPEG gives real image bytes while keeping the upload
        // tiny.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
