/*
 * Publishes to Facebook through the SDK's active Session: a one-time promotional feed post, then a
 * photo upload. postImageToFacebookInsureSessionActive is the main entry point. It uses an already
 * open session or opens one, and then shareToFacebookPostThenImage runs the posts. Each step
 * reports through OnFacebookScreenshotListener callbacks, and the next step is chained inside
 * them. The context field holds the activity passed to the last entry call, and permission
 * requests and session opening read it, so it must be set before postToFacebook or
 * openFacebookSession runs. When publish permission is missing, a permission request starts
 * instead of a post, and the listener is not called.
 */
package com.base.facebook;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.base.Config;
import com.base.utils.StorageController;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceBookManager {

    /**
     * The same single permission is kept in two forms: the list is checked before feed and photo
     * posts, and the array is checked by insurePublishPermissions.
     */
    public static final String[] FACEBOOK_PUBLISH_PERMISSIONS = {"publish_actions"};
    public static final List<String> FACEBOOK_PERMISSIONS = Arrays.asList("publish_actions");


    /**
     * Facebook
     */
    private Activity context;
    private boolean notposted = true;

    /**
     * Feed post whose outcome is dropped; both listener methods are empty.
     */
    public void shareToFacebookPost(Activity mContext) {
        context = mContext;
        postToFacebook(new OnFacebookScreenshotListener() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    /**
     * call to get session if not null and post image or
     * get new session from callback
     * and post image
     */
    public void postImageToFacebookInsureSessionActive(final byte[] bitmapdata, final String imageName, final OnFacebookScreenshotListener listener, Activity cActivity) {
        // Set first, because openFacebookSession and any permission request read this field.
        context = cActivity;
        if (isFacebookSessionOpened()) {
            shareToFacebookPostThenImage(cActivity, bitmapdata, listener);
        } else {
            openFacebookSession(new Session.StatusCallback() {
                @Override
                public void call(Session session, SessionState state, Exception exception) {

                    if (exception != null) {
                        System.out.println(" My Status fb = exception" + exception.getMessage());
                        listener.onFail();
                    } else {
                        System.out.println(" My Status fb = " + state.toString());
                        // For any other state the listener is not called; each callback that
                        // reports an opened state starts a share.
                        if (state == SessionState.OPENED
                                || state == SessionState.OPENED_TOKEN_UPDATED) {
                            shareToFacebookPostThenImage(cActivity, bitmapdata, listener);
                        }
                    }
                }


            });
        }

    }


    /**
     * Post the image; on the first share, post to the feed before it
     */

    private void shareToFacebookPostThenImage(final Activity cActivity, final byte[] bitmapdata, final OnFacebookScreenshotListener listener) {
        // The flag is stored as the text "1"; any other stored value makes the feed post run
        // before the photo.
        if (StorageController.getFaceBookPublished(cActivity).equals("1")) // already posted to the feed once
            postImageToFacebook(bitmapdata, "", new OnFacebookScreenshotListener() {
                @Override
                public void onComplete() {
                    listener.onComplete();
                }

                @Override
                public void onFail() {
                    listener.onFail();
                }
            });
        else
            postToFacebook(new OnFacebookScreenshotListener() {
                @Override
                public void onComplete() {
                    // Set as soon as the feed post succeeds and before the photo upload, so a
                    // failed upload still skips the feed post next time.
                    StorageController.setFaceBookPublished("1", cActivity);
                    postImageToFacebook(bitmapdata, "", new OnFacebookScreenshotListener() {
                        @Override
                        public void onComplete() {
                            listener.onComplete();
                        }

                        @Override
                        public void onFail() {
                            listener.onFail();
                        }
                    });
                }

                @Override
                public void onFail() {
                    listener.onFail();
                }
            });
    }


    /**
     * Post text to facebook timeline
     */
    public void postToFacebookTimeLine(Bundle postParams, Request.Callback callback) {
        // With no session or an empty token, nothing is sent and the callback never runs, so a
        // listener waiting on it gets no answer.
        Session session = getFacebookSession();
        if (null != session && !session.getAccessToken().isEmpty()) {
            Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
            RequestAsyncTask task = new RequestAsyncTask(request);
            task.execute();
        }
    }


    /*post to facebook */

    public void postToFacebook(final OnFacebookScreenshotListener listener) {

        final Session session = Session.getActiveSession();

        List<String> permitions = session.getPermissions();

        // When permission is missing, this only asks for it and posts nothing; the listener is not
        // called, so the caller has to retry after the user grants it.
        if (!isFacebookSubsetOf(FACEBOOK_PERMISSIONS, permitions)) {
            Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, FACEBOOK_PERMISSIONS);
            session.requestNewPublishPermissions(newPermissionsRequest);
        } else {
            final Bundle params = new Bundle();

            // Caption and name both carry the product name; the link points to the product's store
            // page.
            params.putString(RequestParameter.CAPTION, Config.PRODUCT_FB_NAME);
            params.putString(RequestParameter.LINK, Config.PRODUCT_FB_GP_LINK);
            params.putString(RequestParameter.NAME, Config.PRODUCT_FB_NAME);
            params.putString(RequestParameter.DESCRIPTION, "Moment Photo Editor - is a program helping you create amazing images." +
                    "https://play.google.com/store/apps/details?id=com.example.imagestudio");

            postToFacebookTimeLine(params, new Request.Callback() {
                @Override
                public void onCompleted(Response response) {
                    // A request error is reported as a failure, so the feed post is tried again.
                    if (response.getError() != null) {
                        listener.onFail();
                    } else {
                        listener.onComplete();
                    }
                }
            });
        }
    }

    public void postImageToFacebook(byte[] image, String imageName, final OnFacebookScreenshotListener listener) {


        // A null image fails at once, with no network call.
        if (image == null) {
            listener.onFail();
        } else {


            Bundle params = new Bundle();
            params.putString("method", "photos.upload");
            params.putString(RequestParameter.CAPTION, Config.PRODUCT_FB_NAME);
            params.putByteArray(RequestParameter.PICTURE, image);
            params.putString(RequestParameter.LINK, Config.PRODUCT_FB_GP_LINK);
            params.putString(RequestParameter.NAME, Config.PRODUCT_FB_GP_LINK);
            // The upload sends this decoded bitmap, not the raw bytes.
            final Bitmap imageParam = BitmapFactory.decodeByteArray(image, 0, image.length);

            // imageName is passed as the caption, next to the product link and name.
            postPhotoToFacebookTimeLine(imageName, Config.PRODUCT_FB_LINK, Config.PRODUCT_FB_NAME, imageParam,
                    new Request.Callback() {
                        @Override
                        public void onCompleted(final Response response) {

                            // A response with an id counts as success. A missing graph object or
                            // id throws, and that path is reported as a failure.
                            try {
                                String id = response.getGraphObject().getInnerJSONObject()
                                        .getString("id");
                                Log.i("FB", "Facebook Complete");
                                if (id != null) {
                                    listener.onComplete();
                                    return;
                                }
                            } catch (JSONException e) {
                                Log.i("Facebook post",
                                        "JSON error " + e.getMessage());
                                listener.onFail();
                                return;
                            } catch (Throwable t) {
                                Log.i("Facebook post", " error "
                                        + t.getMessage());
                                listener.onFail();
                                return;
                            }

                            final FacebookRequestError error = response
                                    .getError();
                            if (error != null) {

                                Log.e("FB", "Facebook Error " + error.getErrorMessage());
                                listener.onFail();

                            } else {
                                // The bitmap is released once the upload has finished without
                                // error.
                                imageParam.recycle();
                                listener.onComplete();
                            }

                        }
                    });

        }
    }


    /**
     * Post image to facebook timeline
     */
    public void postPhotoToFacebookTimeLine(String caption, String link,
                                             String name,
                                             Bitmap bitmap, Request.Callback requestCallback) {

        // With no active session, nothing is sent and the callback is never invoked.
        Session session = getFacebookSession();
        if (null != session) {

            List<String> permitions = session.getPermissions();

            // Same permission gate as postToFacebook: a missing permission starts a request and
            // skips the upload.
            if (!isFacebookSubsetOf(FACEBOOK_PERMISSIONS, permitions)) {
                Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, FACEBOOK_PERMISSIONS);
                session.requestNewPublishPermissions(newPermissionsRequest);
            } else {
                Request request = Request.newUploadPhotoRequest(session, bitmap, requestCallback);
                Bundle params = request.getParameters();
                // Each optional field is written only when non-null, so a null argument leaves the
                // request's own parameter as built by the SDK.
                if (caption != null) {
                    params.putString(RequestParameter.CAPTION, caption);
                }
                if (link != null) {
                    params.putString(RequestParameter.LINK, link);
                }
                if (name != null) {
                    params.putString(RequestParameter.NAME, name);
                }
                RequestAsyncTask task = new RequestAsyncTask(request);
                task.execute();
            }
        }
    }


    /**
     * Check facebook session active or not
     */
    public boolean isFacebookSessionOpened() {

        // True only when an active session exists and holds a non-empty token; the session's state
        // is not checked.
        return getFacebookSession() != null && !TextUtils.isEmpty(getFacebookSession().getAccessToken());
    }

    /**
     * Get facebook session
     */
    public static Session getFacebookSession() {
        return Session.getActiveSession();
    }

    /**
     * Open new facebook session
     */
    public void openFacebookSession(Session.StatusCallback facebookCallback) {
        // Passing true lets the SDK show its login UI when no cached token can be used; the
        // callback receives every state change.
        Session.openActiveSession(context, true, facebookCallback);
    }


    /**
     * Asks the Graph API for granted permissions on a background thread. If publish permission is
     * missing, it starts a permission request and reports false; otherwise it reports true. The
     * callback runs on that background thread.
     */
    private void insurePublishPermissions(final IsPermisionsCallback callback) {

        FaceBookManager.checkPermissionsFineHack(FaceBookManager.getFacebookSession().getAccessToken(), new GetPermisionsCallback() {

            @Override
            public void receivedPermissions(List<String> permisions) {

                if (!isFacebookSubsetOf(Arrays.asList(FACEBOOK_PUBLISH_PERMISSIONS), permisions)) {
                    Session.NewPermissionsRequest newPermissionsRequest = new Session.NewPermissionsRequest(context, Arrays.asList(FACEBOOK_PUBLISH_PERMISSIONS));
                    FaceBookManager.getFacebookSession().requestNewPublishPermissions(newPermissionsRequest);
                    callback.receivedPermissions(false);
                } else {
                    callback.receivedPermissions(true);
                }
            }
        });
    }

    /**
     * Receives permission names as read from the Graph response.
     */
    public interface GetPermisionsCallback {
        public void receivedPermissions(List<String> permisions);
    }

    /**
     * Reports whether every publish permission was already granted.
     */
    public interface IsPermisionsCallback {
        public void receivedPermissions(boolean hasAllPermisions);
    }

    /**
     * Sends a GET to the Graph permissions endpoint with the access token on a new thread, with a
     * 5000 ms timeout for both connecting and reading.
     */
    private static void checkPermissionsFineHack(final String accessToken, final GetPermisionsCallback callback) {
        Thread checkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    HttpParams httpParameters = new BasicHttpParams();

                    HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
                    HttpConnectionParams.setSoTimeout(httpParameters, 5000);

                    HttpClient client = new DefaultHttpClient(httpParameters);
                    String url = "https://graph.facebook.com/me/permissions" + "?access_token=" + accessToken;
                    HttpGet get = new HttpGet(url);
                    HttpResponse resp = client.execute(get);
                    // A status other than 200 ends the thread without calling back.
                    if (resp.getStatusLine().getStatusCode() == 200) {
                        String response = EntityUtils.toString(resp.getEntity());
                        JSONObject jsonResp = new JSONObject(response);
                        JSONArray data = (JSONArray) jsonResp.get("data");
                        // Only the first object in data is read, and its keys are taken as
                        // permission names: {"data":[{"publish_actions":1,"installed":1}]} yields
                        // [publish_actions, installed].
                        JSONObject dataObj = (JSONObject) data.get(0);
                        JSONArray permisions = dataObj.names();
                        List<String> permisionsList = new ArrayList<String>();

                        // An object with no keys gives null names, and then the callback is not
                        // called.
                        if (permisions != null) {
                            for (int i = 0; i < permisions.length(); i++) {
                                permisionsList.add(permisions.get(i).toString());
                            }
                            callback.receivedPermissions(permisionsList);
                        }
                    }
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    // Any exception is reported as an empty list, which isFacebookSubsetOf treats
                    // as missing every permission.
                    callback.receivedPermissions(new ArrayList<String>());
                } catch (IOException e) {
                    e.printStackTrace();
                    callback.receivedPermissions(new ArrayList<String>());
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.receivedPermissions(new ArrayList<String>());
                }
            }
        });
        checkThread.start();
    }

    /**
     * Returns true when every element of subset appears in superset, checked with contains. An
     * empty subset returns true; for ["a"] against ["b","c"], the first element is missing and the
     * method returns false.
     */
    public static boolean isFacebookSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Result channel for each post step. Exactly one method is expected per step, but some paths
     * call neither.
     */
    public interface OnFacebookScreenshotListener {

        public void onComplete();

        public void onFail();

    }

    /**
     * Parameter keys used in the Bundles sent with Graph requests.
     */
    public static class RequestParameter {
        public static final String NAME = "name";
        public static final String CAPTION = "caption";
        public static final String DESCRIPTION = "description";
        public static final String PICTURE = "picture";
        public static final String MESSAGE = "message";
        public static final String LINK = "link";
        public static final String ACTIONS = "actions";

    }
}
