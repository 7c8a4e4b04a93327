/*
 * Creates AdvertActivity and checks that, once the work posted to the main looper has run, the
 * activity is finishing without any further input.
 */
package com.dordevik.facechanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdvertActivityTest {

    @Test
    public void finishesWhenBubbleCloses() {
        AdvertActivity activity = Robolectric.buildActivity(AdvertActivity.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
