/*
 * Receives the Facebook login result for CPSLock_Facebook. On success it stores the access token,
 * makes it the current token and copies its user id into pendingUrl. On error it logs out and
 * shows a toast, and a cancel does nothing.
 */
package kr.norsavex.peraswipe.lock;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import kr.norsavex.peraswipe.common.Logger;

class FacebookLoginCallback implements FacebookCallback<LoginResult> {
    final CPSLock_Facebook facebook;

    FacebookLoginCallback(CPSLock_Facebook facebook) {
        this.facebook = facebook;
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        facebook.accessToken = loginResult.getAccessToken();
        Logger.logDebug("CPSLock_Facebook", "accessToken:" + (facebook.accessToken != null ? "present" : "null"));

        // The token is made current so that the Graph request below can get it through
        // AccessToken.getCurrentAccessToken().
        AccessToken.setCurrentAccessToken(loginResult.getAccessToken());
        facebook.pendingUrl = loginResult.getAccessToken().getUserId();
        Logger.logDebug("CPSLock_Facebook", "userId-" + facebook.pendingUrl);
        // A Graph request for the "id" field is made only when the token has no user id, and
        // FacebookGraphCallback then fills pendingUrl.
        if (facebook.pendingUrl == null) {
            GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(), new FacebookGraphCallback(this));
            Bundle parameters = new Bundle();
            parameters.putString("fields", "id");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(FacebookException error) {
        Logger.logDebug("CPSLock_Facebook", "Error:" + error);
        // Logging out clears the failed session before the user is asked to log in again.
        LoginManager.getInstance().logOut();
        Toast.makeText(facebook.getApplicationContext(),
                "Facebook Login error!! Please Login Facebook again.", Toast.LENGTH_SHORT).show();
    }
}
