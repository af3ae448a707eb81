// Stand-in for Facebook Login, a sign-in service that is not rebuilt here.
// The Graph API's "me" request answers from what the login gave the access token: its user id, name
// and e-mail; a token without a user id is refused.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Ignored here: every answer has the same five fields, whereas Facebook returns the fields the
     * parameters ask for.
     */
    public void setParameters(Bundle parameters) {
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null || accessToken.userId == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("Invalid OAuth access token")));
                return;
            }
            String name = accessToken.name == null ? "" : accessToken.name;
            int space = name.indexOf(' ');
            try {
                JSONObject me = new JSONObject().put("id", accessToken.userId).put("name", name).put("email", accessToken.email)
                        .put("first_name", space < 0 ? name : name.substring(0, space))
                        .put("last_name", space < 0 ? "" : name.substring(space + 1));
                callback.onCompleted(me, new GraphResponse(null));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
