/* Stand-in for the StartApp SDK, which can't be had here: there are no ads, so these do nothing. */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    private final Context context;

    public StartAppAd(Context context) {
        this.context = context;
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onBackPressed() {
    }
}
