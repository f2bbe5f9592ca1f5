package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphResponse (not served by any registry). */
public class GraphResponse {
    private final JSONObject object;

    public GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
