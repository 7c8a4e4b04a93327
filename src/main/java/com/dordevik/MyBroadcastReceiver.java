/*
 * Each received broadcast reads its "message" extra and posts it as an expandable notification
 * that opens AdvertActivity when tapped. It then also launches AdvertActivity straight away,
 * without waiting for a tap. The notification manager is fetched again on every call and kept in a
 * field.
 */
package com.dordevik;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.dordevik.common.editor.R;
import com.dordevik.facechanger.AdvertActivity;

public class MyBroadcastReceiver extends BroadcastReceiver
{
    static final String TAG = "GCMDemo";
    /**
     * A single fixed id makes every new message replace the previous notification instead of
     * stacking beside it.
     */
    public static final int NOTIFICATION_ID = 512;
    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    Context ctx;

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Shows the push's message as a notification, then sets the result code.
        sendNotification(intent.getStringExtra("message"), context);
        this.setResultCode(Activity.RESULT_OK);
    }
    private void sendNotification(String msg, Context ctx) {
        mNotificationManager = (NotificationManager)
                ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        PendingIntent contentIntent = PendingIntent.getActivity(ctx, 0,
                new Intent(ctx, AdvertActivity.class), 0);

        // The same text fills the title, the collapsed line and the expanded big-text body.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx).setSmallIcon(R.drawable.smile_ok)

                        .setContentTitle(msg)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());


        Intent i =new Intent(ctx, AdvertActivity.class);
        // A receiver's context is not an Activity, so starting an activity from it requires a new
        // task.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(i);
    }
}
