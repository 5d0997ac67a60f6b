/*
 * Finishes a Facebook login whose access token carried no user id. It handles the result of a
 * Graph "me" request: on an error it logs out, otherwise it stores the returned "id" in the login
 * activity's pendingUrl. If the "id" field cannot be read, it shows a toast asking the user to log
 * in again.
 */
package kr.norsavex.peraswipe.lock;

import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookGraphCallback implements GraphRequest.GraphJSONObjectCallback {
    final FacebookLoginCallback loginCallback;

    FacebookGraphCallback(FacebookLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        if (response.getError() != null) {
            Logger.logDebug("CPSLock_Facebook", "FaceBook Get ID error" + response.getError().toString());
            LoginManager.getInstance().logOut();
        } else {
            try {
                // This runs asynchronously after onSuccess has returned, so pendingUrl can still
                // be null when other code reads it before the request completes.
                loginCallback.facebook.pendingUrl = object.getString("id");
                Logger.logDebug("CPSLock_Facebook", "userId:" + loginCallback.facebook.pendingUrl);
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(loginCallback.facebook.getApplicationContext(),
                        "Facebook Login error!! Please Login Facebook again.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
