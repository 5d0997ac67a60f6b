/*
 * Handles the CPSLogin_RP password reset reply. When the first JSON object's "result" is "ok", it
 * shows a centred toast, saves the text of newPasswordEdit at index 13 of the "userInfo" list,
 * sets "checkFP" to true and opens CPSHome_Activity. Any other result, or a JSON error, shows the
 * E1 message.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.CPSHome_Activity;

import org.json.JSONArray;
import org.json.JSONException;

//--------------------------------------------------------------------------------------------------------
class PasswordResetResponseListener implements ResultCallback {
    final CPSLogin_RP activity;

    PasswordResetResponseListener(CPSLogin_RP activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        try {
            JSONArray obj = new JSONArray(result);
            // get().toString() also accepts a non-string "result", but an empty array or a missing
            // key still throws JSONException.
            String resultVal = obj.getJSONObject(0).get("result").toString();
            String Msg;
            if (resultVal.equals("ok")) {
                Toast toast = Toast.makeText(this.activity.getApplicationContext(), "Password Reset!", Toast.LENGTH_LONG);

                LinearLayout mainLayout = (LinearLayout) toast.getView();
                // Text toasts have no view from Android 11 on (target SDK 30 and up).
                if (mainLayout != null) {
                TextView mainTextView = (TextView) mainLayout.getChildAt(0);

                // The text view is detached and added back alone, which removes any other children
                // of the toast layout.
                mainLayout.removeAllViews();

                mainLayout.addView(mainTextView);
                }
                toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();

                CommonUtils utils = new CommonUtils();
                ArrayList<String> userinfo = null;

                userinfo = utils.getStringListPreference(this.activity.getApplicationContext(), "userInfo");

                // The stored list needs at least 14 entries; the password is saved exactly as
                // typed in newPasswordEdit.
                userinfo.set(13, this.activity.newPasswordEdit.getText().toString());

                utils.putStringList(this.activity.getApplicationContext(), "userInfo", userinfo);
                utils.putBoolean(this.activity.getApplicationContext(), "checkFP", true);

                Intent intent = new Intent(this.activity.getApplication(), CPSHome_Activity.class);
                // CPSLogin_RP is not finished here, so it stays in the back stack beneath the home
                // screen.
                this.activity.startActivity(intent);
            } else {
                Msg = ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1");
                Toast.makeText(this.activity.getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String errMsg = ErrorMessages.getInstance().getErrorMessage(this.activity.getApplicationContext(), "E1");
            Toast.makeText(this.activity.getApplicationContext(), errMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinished() {
    }
}
