package com.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's shared preferences, so they survive a restart.
 */
public class StorageController {

    /**
     * Renaming the file or the key loses flags already stored under the old names.
     */
    private static final String PREFERENCES = "storage";
    private static final String FACEBOOK_PUBLISHED = "facebook_published";

    /**
     * Returns "" until the flag is set, never null.
     */
    public static String getFaceBookPublished(Context context) {
        return preferences(context).getString(FACEBOOK_PUBLISHED, "");
    }

    public static void setFaceBookPublished(String value, Context context) {
        // commit writes to disk before returning, so a read straight afterwards sees the new
        // value.
        preferences(context).edit().putString(FACEBOOK_PUBLISHED, value).commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
