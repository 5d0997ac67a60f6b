/*
 * Handles the server's reply to a request made from the agreement screen. It first closes that
 * screen's pending dialog, then routes on the reply's result code. A result of ok opens the
 * sign-up screen with the activity's phone number, and E4 opens the version update screen. E103,
 * E104, server errors and unreadable replies each show a long toast with the matching message.
 */
package kr.norsavex.peraswipe.login;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoginResultHandler implements ResultCallback {
    final CPSLogin_AGM activity;

    LoginResultHandler(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        Dialog dialog;

        // A null reply is ignored and leaves the dialog showing.
        if (result == null) return;

        dialog = activity.accountKitDialog;
        // The field is cleared after dismissing, so a later reply won't dismiss the same dialog
        // again.
        if ((dialog != null) && dialog.isShowing()) {
            activity.accountKitDialog.dismiss();
            activity.accountKitDialog = null;
        }

        // Any reply containing the ErrServer marker skips parsing and shows the generic E1
        // message.
        if (!result.contains("ErrServer")) {
            try {
                Intent intent;
                // Expects a JSON array whose first element holds a result field, for example
                // [{"result":"ok"}]; malformed text or a missing field throws JSONException.
                JSONObject obj = (new JSONArray(result)).getJSONObject(0);
                // Result codes other than these four are ignored and show no message.
                if (obj.getString("result").equals("ok")) {
                    intent = new Intent(activity.getApplicationContext(), CPSLogin_SignUp.class);
                    intent.putExtra("phone", activity.phoneNumber);
                    activity.startActivity(intent);
                } else if(obj.getString("result").equals("E4")) {
                    Logger.logDebug(activity.tag, "Old version is in use.");
                    intent = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                    activity.startActivity(intent);
                } else if(obj.getString("result").equals("E103")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E103"), Toast.LENGTH_LONG).show();
                } else if(obj.getString("result").equals("E104")) {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E104"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                // Unreadable replies get the same generic E1 message as server errors.
                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } catch (NullPointerException e) {
                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        } else {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFinished() {

    }
}
