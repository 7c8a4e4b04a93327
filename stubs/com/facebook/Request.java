/*
 * Stand-in for the Facebook SDK 3, which can't be had here: the graph server can't be reached,
 * so requests are served by a small in-memory graph. Each POST is kept (see getPosts()), logged
 * and given a new id, which the answer carries as {"id": ...}.
 */
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

    private static final String TAG = "FacebookGraph";
    private static final List<Post> posts = new ArrayList<Post>();
    private static long lastId;

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    private final Callback callback;

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod,
                   Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? parameters : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** A POST to "me/photos" with the bitmap under "picture". */
    public static Request newUploadPhotoRequest(Session session, Bitmap image, Callback callback) {
        Bundle parameters = new Bundle();
        parameters.putParcelable("picture", image);
        return new Request(session, "me/photos", parameters, HttpMethod.POST, callback);
    }

    public String getGraphPath() {
        return graphPath;
    }

    /** The live parameters; changes made before the request runs are sent. */
    public Bundle getParameters() {
        return parameters;
    }

    public Callback getCallback() {
        return callback;
    }

    /** The posts made so far, oldest first. */
    public static List<Post> getPosts() {
        synchronized (posts) {
            return Collections.unmodifiableList(new ArrayList<Post>(posts));
        }
    }

    /** Forgets all posts (ids keep counting up, so they stay unique). */
    public static void clearPosts() {
        synchronized (posts) {
            posts.clear();
        }
    }

    /** Serves this request from the in-memory graph; runs on any thread. */
    Response executeAndWait() {
        if (session == null || TextUtils.isEmpty(session.getAccessToken())) {
            return new Response(null,
                    new FacebookRequestError("An active access token must be used"));
        }
        // Only POST is answered here. Any other method gets an error response, unlike the Facebook
        // SDK, which sends the request to the graph server.
        if (httpMethod != HttpMethod.POST) {
            return new Response(null,
                    new FacebookRequestError(httpMethod + " is not served by the local graph"));
        }
        Post post;
        synchronized (posts) {
            lastId++;
            post = new Post(String.valueOf(lastId), graphPath, new Bundle(parameters));
            posts.add(post);
        }
        Log.i(TAG, "POST " + graphPath + " id=" + post.getId() + " " + post.getParameters());
        JSONObject body = new JSONObject();
        try {
            body.put("id", post.getId());
        } catch (JSONException e) {
            return new Response(null, new FacebookRequestError(e.getMessage()));
        }
        return new Response(new GraphObject(body), null);
    }

    public interface Callback {
        void onCompleted(Response response);
    }

    /** One post kept by the in-memory graph. */
    public static class Post {

        private final String id;
        private final String graphPath;
        private final Bundle parameters;

        Post(String id, String graphPath, Bundle parameters) {
            this.id = id;
            this.graphPath = graphPath;
            this.parameters = parameters;
        }

        public String getId() {
            return id;
        }

        public String getGraphPath() {
            return graphPath;
        }

        /** A copy of the parameters as they were when posted. */
        public Bundle getParameters() {
            return parameters;
        }
    }
}
