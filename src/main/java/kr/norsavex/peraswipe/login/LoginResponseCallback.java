package kr.norsavex.peraswipe.login;

import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password-reset response callback for CPSLogin_Fp1. Hides the loading dialog, parses
 * the server result and shows activity.resetDialog when the result is "ok", otherwise
 * activity.cannotFindDialog. JSON and NullPointerException errors show a generic
 * network toast.
 */
class LoginResponseCallback implements ResultCallback {
    final CPSLogin_Fp1 activity;

    LoginResponseCallback(CPSLogin_Fp1 activity) {
        this.activity = activity;
    }

    /** Parses the password-reset response and shows either the success or failure dialog. */
    @Override
    public void onResult(String resultValue) {
        Logger.logDebug("CPSLogin_Fp1", "result: " + resultValue);

        // The loading dialog is dismissed before parsing, so it never stays up after a parse
        // error. Nulling it makes a second call skip this block.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        try {
            // The body must be a JSON array whose first element holds "result". An empty array or
            // a missing key lands in the JSONException toast.
            JSONArray json = new JSONArray(resultValue);
            JSONObject result = json.getJSONObject(0);
            String success = result.getString("result");
            if (success.equals("ok")) {
                // No dialog is shown on a finishing activity, because its window may already be
                // gone and show() would fail.
                if (activity.isFinishing() == false) {
                    activity.resetDialog.show();
                    // The second text line is added after show(), continuing the message set in
                    // the dialog.
                    activity.resetDialog.addTextLine("a temporary password.");
                }
            } else {
                if (activity.isFinishing() == false) {
                    activity.cannotFindDialog.show();
                    activity.cannotFindDialog.addTextLine("is incorrect");
                }
            }
        } catch (JSONException e) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT);
            toast.show();
            e.printStackTrace();
        } catch (NullPointerException e) {
            Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT);
            toast.show();
            Logger.logDebug("CPSLogin_Fp1", "NullPointerException : " + e.getMessage());
        }
    }

    @Override
    public void onFinished() {
    }
}
