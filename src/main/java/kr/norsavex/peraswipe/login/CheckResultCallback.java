/*
 * Handles the server's reply to a check request in the second sign-up step. It closes the request
 * dialog first, then shows the E1 message for an empty reply, a reply containing ErrServer, or
 * JSON it can't parse. Otherwise it reads the first object of a JSON array. A result of E401 marks
 * the input field as an error and clears requesting and checkFlag. Any other result clears the
 * error state, sets checkFlag and branches on the check field.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckResultCallback implements ResultCallback {
    final CPSLogin_SU2 parent;

    CheckResultCallback(CPSLogin_SU2 activity) {
        this.parent = activity;
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onResult(String str) {
        // The dialog is closed before any branch, so it closes on every reply, errors included;
        // setting the field to null tells later code that no dialog is open.
        if (this.parent.requestDialog != null) {
            this.parent.requestDialog.dismiss();
            this.parent.requestDialog = null;
        }
        if (str.length() <= 0) {
            Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else if (str.contains("ErrServer")) {
            Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The reply must be a JSON array whose first element holds result and check, e.g.
                // [{"result":"ok","check":"ok"}].
                JSONObject response = new JSONArray(str).getJSONObject(0);
                if (response.getString("result").equals("E401")) {
                    this.parent.inputField.setBackgroundResource(R.drawable.xml_editview_err);
                    this.parent.idErrorView.setVisibility(View.VISIBLE);
                    this.parent.idErrorView.setText(ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E401"));
                    this.parent.requesting = false;
                    this.parent.checkFlag = false;
                    return;
                }
                this.parent.inputField.setBackgroundResource(R.drawable.xml_editview);
                this.parent.idErrorView.setVisibility(View.INVISIBLE);
                this.parent.checkFlag = true;
                // Check values other than these two strings leave checkFlag set but start nothing.
                if (response.getString("check").equals("Already received points")) {
                    if (!this.parent.isFinishing()) {
                        this.parent.showBonusNotice();
                    }
                } else if (response.getString("check").equals("ok")) {
                    // requesting stays true into MemberRegisterCallback, which then adds ref=true
                    // to the intent for the next screen.
                    this.parent.requesting = true;
                    CommonUtils utils = new CommonUtils();
                    ArrayList<String> userInfo = utils.getStringListPreference(this.parent.getApplicationContext(), "userInfo");
                    // Index 15 of the stored userInfo list holds inputId, or "-" when it is empty.
                    // The list needs at least 16 entries, or ArrayList.set throws
                    // IndexOutOfBoundsException.
                    if (this.parent.inputId.length() <= 0) {
                        userInfo.set(15, "-");
                    } else {
                        userInfo.set(15, this.parent.inputId);
                    }
                    utils.putStringList(this.parent.getApplicationContext(), "userInfo", userInfo);
                    // A two-second timed progress dialog is shown while submitUserInfo runs.
                    this.parent.loadingDialog.createTimedProgressDialog(this.parent, "", "", true, true, null, 2000);
                    this.parent.submitUserInfo();
                }
            } catch (JSONException e) {
                Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onFinished() {
    }
}
