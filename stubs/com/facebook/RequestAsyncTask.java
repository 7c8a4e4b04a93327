/*
 * Stand-in for the Facebook SDK 3, which can't be had here: runs requests against the local
 * graph off the main thread and hands each answer to its request's callback on the main thread.
 */
package com.facebook;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RequestAsyncTask extends AsyncTask<Void, Void, List<Response>> {

    private final Request[] requests;

    public RequestAsyncTask(Request... requests) {
        this.requests = requests.clone();
    }

    @Override
    protected List<Response> doInBackground(Void... params) {
        List<Response> responses = new ArrayList<Response>();
        for (Request request : requests) {
            responses.add(request.executeAndWait());
        }
        return responses;
    }

    @Override
    protected void onPostExecute(List<Response> responses) {
        for (int i = 0; i < requests.length; i++) {
            Request.Callback callback = requests[i].getCallback();
            if (callback != null) {
                callback.onCompleted(responses.get(i));
            }
        }
    }
}
