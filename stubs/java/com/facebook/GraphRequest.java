// Stand-in for the Facebook SDK's GraphRequest: answers for the logged-in user's node from the login's profile.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
public class GraphRequest {

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;
    private final GraphJSONObjectCallback jsonCallback;

    /**
     * Receives the response of a request.
     */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /**
     * Receives the JSON of a /me request.
     */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * The HttpMethod argument is ignored; the Facebook SDK sends the request with it.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this(accessToken, graphPath, parameters, callback, null);
    }

    private GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, Callback callback,
                         GraphJSONObjectCallback jsonCallback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters;
        this.callback = callback;
        this.jsonCallback = jsonCallback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Answers on the main thread.
     */
    public void executeAsync() {
        // No network call is made: the answer is built from the token's stored profile and posted
        // to the main looper. The SDK instead fetches the node from the Graph API in the
        // background.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = answer();
                GraphResponse response = new GraphResponse(object);
                if (jsonCallback != null) {
                    jsonCallback.onCompleted(object, response);
                } else if (callback != null) {
                    callback.onCompleted(response);
                }
            }
        });
    }

    /**
     * The user's profile with the asked "fields" (id and name by default); null for any other node.
     */
    private JSONObject answer() {
        // Any other path, or a null token, yields a null object, whereas the SDK returns a
        // response that carries an error.
        if (accessToken == null || !("me".equals(graphPath) || accessToken.userId.equals(graphPath))) {
            return null;
        }
        String name = accessToken.name == null ? "" : accessToken.name;
        int space = name.indexOf(' ');
        String fields = parameters == null ? null : parameters.getString("fields");
        JSONObject object = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                switch (field.trim()) {
                    case "id":
                        object.put("id", accessToken.userId);
                        break;
                    case "name":
                        object.put("name", name);
                        break;
                    case "first_name":
                        object.put("first_name", space < 0 ? name : name.substring(0, space));
                        break;
                    case "last_name":
                        object.put("last_name", space < 0 ? "" : name.substring(space + 1));
                        break;
                    case "email":
                        object.putOpt("email", accessToken.email);
                        break;
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return object;
    }
}
