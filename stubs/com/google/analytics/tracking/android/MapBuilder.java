/* Stand-in for the Google Analytics v3 SDK, which can't be had here: builds a hit's parameter map. */
package com.google.analytics.tracking.android;

import java.util.LinkedHashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> map = new LinkedHashMap<String, String>();

    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        MapBuilder builder = new MapBuilder();
        builder.set("&t", "event");
        builder.set("&ec", category);
        builder.set("&ea", action);
        builder.set("&el", label);
        builder.set("&ev", value == null ? null : value.toString());
        return builder;
    }

    /** Sets a parameter; a null value leaves it out. */
    public MapBuilder set(String key, String value) {
        if (value == null) {
            map.remove(key);
        } else {
            map.put(key, value);
        }
        return this;
    }

    public Map<String, String> build() {
        return new LinkedHashMap<String, String>(map);
    }
}
