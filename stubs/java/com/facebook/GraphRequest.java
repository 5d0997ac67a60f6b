// Stand-in for the Facebook SDK's GraphRequest: answers the Graph paths the app asks for ("me" and
// "/{user}/likes") from the user logged in through the LoginButton stand-in and the pages that user
// liked on PageLikeActivity. The answer arrives on the main thread, as from the real service.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod method, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> {
            if (callback != null) callback.onCompleted(response.getJSONObject(), response);
        });
    }

    /** The fields asked for ("fields") change nothing: answer() knows only the user's id and likes. */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = answer();
            if (callback != null) callback.onCompleted(response);
        });
    }

    private GraphResponse answer() {
        if (accessToken == null) return failure("An active access token must be used.");
        String[] parts = graphPath.replaceFirst("^/+", "").split("/");
        String user = parts[0].equals("me") ? accessToken.getUserId() : parts[0];
        if (!user.equals(accessToken.getUserId())) return failure("No access to " + graphPath);
        try {
            // Only the user's id is known, so "me" answers the id whatever "fields" asks for.
            if (parts.length == 1) return new GraphResponse(new JSONObject().put("id", user), null);
            if (parts.length == 2 && parts[1].equals("likes")) {
                JSONArray data = new JSONArray();
                for (String name : PageLikeActivity.likesOf(user)) data.put(new JSONObject().put("name", name));
                return new GraphResponse(new JSONObject().put("data", data), null);
            }
        } catch (JSONException e) {
            return failure(e.getMessage());
        }
        return failure("Unknown path " + graphPath);
    }

    private static GraphResponse failure(String message) {
        return new GraphResponse(null, new FacebookException(message));
    }
}
