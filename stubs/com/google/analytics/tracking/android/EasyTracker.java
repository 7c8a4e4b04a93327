/* Stand-in for the Google Analytics v3 SDK, which can't be had here: hits are only logged. */
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {

    private static final String TAG = "EasyTracker";
    private static EasyTracker instance;

    private EasyTracker() {
    }

    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            instance = new EasyTracker();
        }
        return instance;
    }

    public void send(Map<String, String> hit) {
        // This only logs. Google Analytics would dispatch the hit.
        Log.i(TAG, "hit " + hit);
    }
}
