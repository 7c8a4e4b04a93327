/* Stand-in for the Facebook SDK 3, which can't be had here: the JSON body of a graph answer. */
package com.facebook;

import org.json.JSONObject;

public class GraphObject {

    private final JSONObject innerJSONObject;

    GraphObject(JSONObject innerJSONObject) {
        this.innerJSONObject = innerJSONObject;
    }

    public JSONObject getInnerJSONObject() {
        return innerJSONObject;
    }
}
