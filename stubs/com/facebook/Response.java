/*
 * Stand-in for the Facebook SDK 3, which can't be had here: the answer to a request, holding
 * either a graph object or an error.
 */
package com.facebook;

public class Response {

    private final GraphObject graphObject;
    private final FacebookRequestError error;

    Response(GraphObject graphObject, FacebookRequestError error) {
        this.graphObject = graphObject;
        this.error = error;
    }

    /** The answer's body, or null when the request failed. */
    public GraphObject getGraphObject() {
        return graphObject;
    }

    /** The failure, or null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
