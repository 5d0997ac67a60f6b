package kr.norsavex.peraswipe.lock;

import android.widget.Toast;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;

import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for the Facebook like-info Graph API response triggered from the like flow.
 * Walks the "data" array looking for an entry whose name matches CPSLock_Facebook#adName;
 * on a match, requests points via CPSLock_Facebook#requestPoints and logs out of Facebook,
 * otherwise informs the user that the page wasn't liked. A missing response logs out of
 * Facebook and asks for a new login; JSON parse errors show a generic toast.
 */
class FacebookLikeResponseCallback implements GraphRequest.Callback {
    final CPSLock_Facebook activity;

    FacebookLikeResponseCallback(CPSLock_Facebook activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        try {
            JSONObject resultJson = response.getJSONObject();
            // A response without a JSON body is treated as a broken login, not as "not liked", so
            // the user must log in again.
            if (resultJson == null) {
                LoginManager.getInstance().logOut();
                Toast.makeText(activity.getApplicationContext(), "Facebook Login error!! Please Login Facebook again."
                        , Toast.LENGTH_SHORT).show();
                return;
            }

            boolean isLike = false;
            // A missing "data" array, or an entry without "name", throws JSONException and ends in
            // the generic toast below.
            JSONArray resultArray = resultJson.getJSONArray("data");
            for (int i = 0; i < resultArray.length(); i++) {
                JSONObject obj = resultArray.getJSONObject(i);
                String name = obj.getString("name");

                Logger.logDebug("CPSLock_Facebook", " FacebookLikeResponse : " + name + "\n");
                // The page name must match exactly, including case. The first match requests
                // points, and the break ensures the points request is made only once.
                if (activity.adName.equals(name)) {
                    Logger.logDebug("CPSLock_Facebook", "GetPoints : Success!!");
                    isLike = true;
                    activity.requestPoints("l", activity.points, activity.adName);
                    // Logging out after the reward means the next like check starts from a fresh
                    // Facebook login.
                    LoginManager.getInstance().logOut();
                    break;
                }
            }
            if (!isLike) {
                Toast toast = Toast.makeText(activity.getApplicationContext(), "You didn't like the page. Please like the page.", Toast.LENGTH_SHORT);
                toast.show();

            }

        } catch (JSONException e) {
            Logger.logError("", "Problem with json");
            e.printStackTrace();
            Toast toast = Toast.makeText(activity.getApplicationContext(), "Peraswipe can't get your like information.", Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
