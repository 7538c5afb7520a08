// Stand-in for the Facebook SDK's GraphResponse: the JSON a graph request answered, or none.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (jsonObject != null ? "graphObject: " + jsonObject : "error: unknown node") + "}";
    }
}
