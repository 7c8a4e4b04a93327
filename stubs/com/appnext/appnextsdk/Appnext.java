/*
 * Stand-in for the Appnext SDK, which can't be had here: there is no ad server, so the bubble
 * has nothing to show and closes at once (the closed callback runs on the main looper; the
 * opened callback never runs).
 */
package com.appnext.appnextsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Appnext {

    private final Context context;
    private String appId;
    private PopupClosedInterface popupClosedCallback;
    private PopupOpenedInterface popupOpenedCallback;

    public Appnext(Context context) {
        this.context = context;
    }

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void showBubble() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Read the field now: callers set the callback after showBubble().
                PopupClosedInterface callback = popupClosedCallback;
                if (callback != null) {
                    callback.popupClosed();
                }
            }
        });
    }

    public void setPopupClosedCallback(PopupClosedInterface callback) {
        this.popupClosedCallback = callback;
    }

    public void setPopupOpenedInterface(PopupOpenedInterface callback) {
        this.popupOpenedCallback = callback;
    }
}
