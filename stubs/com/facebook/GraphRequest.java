/*
 * Stand-in for the Facebook Graph API, written for this project: no Graph server can be reached
 * here, so executeAsync answers, on the main looper, with no user (null) and a response that
 * says why.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject user, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        Log.i("GraphRequest", "me " + parameters + " for " + accessToken + ": Graph API not reachable");
        final GraphResponse response = new GraphResponse("Graph API not reachable");
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(null, response));
    }
}
