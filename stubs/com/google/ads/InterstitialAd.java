/* Stand-in for the old AdMob SDK, which can't be had here: no ad is ever ready, so show() does nothing. */
package com.google.ads;

import android.app.Activity;

public class InterstitialAd {

    private final Activity activity;
    private final String adUnitId;

    public InterstitialAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /**
     * This is always false in this stub. AdMob reports true once an ad has loaded.
     */
    public boolean isReady() {
        return false;
    }

    public void show() {
    }
}
