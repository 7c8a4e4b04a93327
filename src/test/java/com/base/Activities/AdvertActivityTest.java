/*
 * Robolectric tests for AdvertActivity. It must show the promoted app's name and description from
 * Config and ignore the back key. The open button must send the user to the Play Store page for
 * Config.ADD_APP_LINK and finish the screen, even when no app can handle that link. The close
 * button must finish the screen without starting anything.
 */
package com.base.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.base.Config;
import com.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    private String name;
    private String description;

    @Before
    public void setUp() {
        // The Config fields are mutable statics shared by every test in the process, so the
        // originals are saved here and restored in tearDown; otherwise the replaced texts would
        // leak into later tests.
        name = Config.ADD_APP_NAME;
        description = Config.ADD_APP_DESCRIPTION;
        Config.ADD_APP_NAME = "Photo Editor Pro";
        Config.ADD_APP_DESCRIPTION = "No way back";
    }

    @After
    public void tearDown() {
        Config.ADD_APP_NAME = name;
        Config.ADD_APP_DESCRIPTION = description;
    }

    @Test
    public void showsAdvertAndOpensStorePage() {
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        assertEquals("Photo Editor Pro",
                ((TextView) activity.findViewById(R.id.add_app_name)).getText().toString());
        assertEquals("No way back",
                ((TextView) activity.findViewById(R.id.add_app_description)).getText().toString());
        // This call only checks that showing the interstitial does not throw under Robolectric;
        // nothing is asserted on it.
        activity.displayInterstitial();

        activity.onBackPressed();
        // Back must leave the advert screen open; only the open and close buttons end it.
        assertFalse(activity.isFinishing());

        activity.findViewById(R.id.open).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=" + Config.ADD_APP_LINK, intent.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openWithoutAStoreAppStillCloses() {
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        // checkActivities(true) makes startActivity throw when nothing resolves the Intent, as on
        // a device with no store app; the screen must still finish.
        shadowOf(activity.getApplication()).checkActivities(true);
        activity.findViewById(R.id.open).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void closeFinishes() {
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class).setup().get();
        activity.findViewById(R.id.close).performClick();
        assertTrue(activity.isFinishing());
        // Close must not start the store page or any other activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
