/*
 * executeAsync builds a fixed profile from the token's user id and calls back on the main looper,
 * without the network request the real SDK sends.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Facebook SDK's GraphRequest (not served by any registry): "me" answers the local account, no network. */
public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** Every field is always answered, so the requested ones are not kept. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        String id = accessToken.getUserId();
        final JSONObject me;
        try {
            me = new JSONObject().put("id", id).put("name", "Facebook User").put("gender", "male")
                    .put("email", id + "@mail.example")
                    .put("picture", new JSONObject().put("data", new JSONObject().put("url", "http://photo.example/" + id)));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(me, new GraphResponse(me));
            }
        });
    }
}
