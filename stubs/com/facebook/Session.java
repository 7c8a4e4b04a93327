/*
 * Stand-in for the Facebook SDK 3, which can't be had here: there is no login screen or server,
 * so opening a session signs in a local user at once with a generated access token and basic
 * permissions; asking for more permissions grants them. Callbacks run on the main looper.
 */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Session {

    private static Session activeSession;

    private final String accessToken;
    private final List<String> permissions = new ArrayList<String>();
    private final StatusCallback callback;

    private Session(String accessToken, List<String> permissions, StatusCallback callback) {
        this.accessToken = accessToken;
        this.permissions.addAll(permissions);
        this.callback = callback;
    }

    /** The session opened last, or null if none was opened (or it was reset). */
    public static synchronized Session getActiveSession() {
        return activeSession;
    }

    /** Replaces the active session; null resets to no session. */
    public static synchronized void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Signs in a local user at once (allowLoginUI has nothing to show here), makes that the
     * active session and reports OPENED to the callback on the main looper.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
                                            StatusCallback callback) {
        // This opens at once with a random token, whatever allowLoginUI is. The Facebook SDK shows
        // a login dialog instead.
        Session session = new Session(UUID.randomUUID().toString(),
                Collections.singletonList("public_profile"), callback);
        setActiveSession(session);
        session.notifyCallback(SessionState.OPENED);
        return session;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public List<String> getPermissions() {
        synchronized (permissions) {
            return Collections.unmodifiableList(new ArrayList<String>(permissions));
        }
    }

    /**
     * Grants the requested permissions and reports OPENED_TOKEN_UPDATED to the callback given at
     * open, on the main looper.
     */
    public void requestNewPublishPermissions(NewPermissionsRequest request) {
        synchronized (permissions) {
            // Every permission asked for is granted without asking the user, unlike the Facebook
            // SDK, which shows a dialog.
            for (String permission : request.permissions) {
                if (!permissions.contains(permission)) {
                    permissions.add(permission);
                }
            }
        }
        notifyCallback(SessionState.OPENED_TOKEN_UPDATED);
    }

    private void notifyCallback(final SessionState state) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.call(Session.this, state, null);
            }
        });
    }

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static class NewPermissionsRequest {

        private final Activity activity;
        private final List<String> permissions;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.activity = activity;
            this.permissions = new ArrayList<String>(permissions);
        }
    }
}
