/*
 * Handles a login-screen reply that arrives as a single JSON object, not the array that the other
 * callbacks read. It first dismisses and clears the activity's pendingDialog. It then maps the
 * "result" value: "ok" opens CPSLogin_AGM, "E7" and "E11" show their own ErrorMessages text, and
 * an empty or any other value shows E1.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;

class LoginResultCallback implements ResultCallback {
    final CPSLogin_Activity activity;

    LoginResultCallback(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // 로딩 다이얼로그 제거
        if (activity.pendingDialog != null) {
            // Setting the field to null after dismissing keeps a repeated reply from dismissing
            // the same dialog twice.
            activity.pendingDialog.dismiss();
            activity.pendingDialog = null;
        }
        // Checked as a substring before parsing, so any text containing "ErrServer" shows E1 and
        // is not parsed.
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // Malformed text or a missing "result" key ends in the catch below, which shows
                // E1.
                JSONObject jsonObject = new JSONObject(result);
                //JSONObject -> String처리 부분
                if(jsonObject.getString("result").isEmpty()) {
                    // A present but empty "result", for example {"result":""}, is treated like an
                    // unknown code.
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("result").equals("ok")) {
                    // CPSLogin_AGM is started without finishing this activity, so back returns to
                    // the login screen.
                    Intent newintent = new Intent(activity.getApplicationContext(), CPSLogin_AGM.class);
                    activity.startActivity(newintent);
                } else if (jsonObject.getString("result").equals("E7")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E7"), Toast.LENGTH_SHORT).show();
                } else if (jsonObject.getString("result").equals("E11")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E11"), Toast.LENGTH_SHORT).show();
                } else {
                    // Any code not handled above, for example "E4", falls back to the generic E1
                    // message.
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFinished() {
    }

}
