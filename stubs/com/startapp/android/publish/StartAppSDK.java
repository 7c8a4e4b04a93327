/* Stand-in for the StartApp SDK, which can't be had here: there are no ads, so init does nothing. */
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    private StartAppSDK() {
    }

    public static void init(Context context, String developerId, String appId) {
    }
}
