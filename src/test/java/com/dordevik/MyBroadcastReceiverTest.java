/*
 * Sends a push-style ordered broadcast to the app and checks what its receiver does with it. The
 * expected results are a notification titled with the message whose tap opens AdvertActivity, a
 * direct start of AdvertActivity, and an OK result code at the end of the ordered chain. Nothing
 * is delivered until the main looper is idled, so every check follows that idle.
 */
package com.dordevik;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dordevik.facechanger.AdvertActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyBroadcastReceiverTest {

    @Test
    public void pushShowsNotificationAndStartsAdvert() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory("com.j7.faceeditor").putExtra("message", "Hi");
        // A one-element array lets the anonymous final receiver hand its result code back to the
        // test.
        final int[] result = {0};
        // The initial code is RESULT_CANCELED, so reading RESULT_OK at the end means a receiver in
        // the chain set it.
        app.sendOrderedBroadcast(push, null, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
            }
        }, null, Activity.RESULT_CANCELED, null, null);
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is expected to post its notification under id 512.
        Notification notification = shadowOf(manager).getNotification(512);
        assertEquals("Hi", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(AdvertActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(AdvertActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Activity.RESULT_OK, result[0]);
    }
}
