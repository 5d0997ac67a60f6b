/*
 * Handles the server's reply to the sign-up screen's submission, first dismissing the progress
 * dialog. When the first element of the reply's JSON array has result ok, it gathers the form into
 * a fixed-order list of strings. That list is saved under the key userInfo, and CPSLogin_SU2 is
 * opened with the same list. E102 marks the id field as taken, while E509, E103 and any other code
 * or unreadable reply show a toast.
 */
package kr.norsavex.peraswipe.login;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SignUpResultHandler implements ResultCallback {
    final CPSLogin_SignUp activity;

    SignUpResultHandler(CPSLogin_SignUp activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        Dialog progress = activity.pDialog;
        // The field is cleared so the progress dialog is dismissed at most once.
        if (progress != null) {
            progress.dismiss();
            activity.pDialog = null;
        }

        Logger.logDebug("CPSLogin_SignUp", "result : " + result);

        try {
            String string;
            // An empty reply is treated like an unreadable one and shows the E1 message.
            if (result.length() > 0) {
                JSONObject obj = new JSONArray(result).getJSONObject(0);

                if (obj.getString("result").equals("ok")) {
                    activity.id.setBackgroundResource(R.drawable.xml_editview);
                    activity.idErrorText.setVisibility(View.INVISIBLE);
                    // The list always holds sixteen entries in this order, because readers of
                    // userInfo look values up by position.
                    CommonUtils commonUtils = new CommonUtils();
                    ArrayList<String> user = new ArrayList<String>();
                    String deviceID = commonUtils.getDeviceId2(activity.getApplicationContext());
                    String email;

                    user.add(activity.firstName.getText().toString());
                    // A blank middle entry is stored as "-".
                    if (activity.mi.getText().toString().equals("")) {
                        user.add("-");
                    } else {
                        user.add(activity.mi.getText().toString());
                    }

                    user.add(activity.lastName.getText().toString());
                    // Month and day are zero-padded in the form itself, so month 3, day 15 and
                    // year 1990 become 03/15/1990.
                    if (activity.etMonth.getText().length() < 2) {
                        activity.etMonth.setText("0" + activity.etMonth.getText().toString());
                    }
                    if (activity.etDay.getText().length() < 2) {
                        activity.etDay.setText("0" + activity.etDay.getText().toString());
                    }
                    user.add(activity.etMonth.getText().toString() + "/"
                            + activity.etDay.getText().toString() + "/"
                            + activity.etYear.getText().toString());
                    // Only the first character of sexString and of marString is kept, so both must
                    // be non-empty or charAt throws.
                    user.add(String.valueOf(activity.sexString.charAt(0)));
                    user.add(activity.mobileNo);

                    email = activity.email.getText().toString();
                    user.add(email);

                    user.add(String.valueOf(activity.marString.charAt(0)));
                    // Province, city and barangay are each stored as their two codes joined by a
                    // comma.
                    user.add(activity.provinceCode[0] + "," + activity.provinceCode[1]);
                    user.add(activity.cityCode[0] + "," + activity.cityCode[1]);
                    user.add(activity.baranangyCode[0] + "," + activity.baranangyCode[1]);
                    user.add("1");
                    user.add(activity.id.getText().toString());
                    user.add(activity.pw.getText().toString());
                    user.add(deviceID);
                    user.add("-");

                    // The list is saved before the next screen starts, so it persists beyond the
                    // intent extra.
                    commonUtils.putStringList(activity.getApplicationContext(), "userInfo", user);

                    Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_SU2.class);
                    intent.putExtra("userInfo", user);
                    activity.startActivity(intent);
                } else {
                    // E102 switches the id field to its error background and shows the id-taken
                    // text beside it.
                    if (obj.getString("result").equals("E102")) {
                        activity.id.setBackgroundResource(R.drawable.xml_editview_err);
                        activity.idErrorText.setVisibility(View.VISIBLE);
                        activity.idErrorText.setText(activity.getString(R.string.id_already));

                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E102"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("result").equals("E509")) {
                        Logger.logDebug("CPSLogin_SignUp", "check ID result : " + obj.getString("result"));
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E509"), Toast.LENGTH_SHORT).show();
                    } else if (obj.getString("result").equals("E103")) {
                        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E103"), Toast.LENGTH_SHORT).show();
                    } else {
                        // Unlisted codes fall back to the generic E1 message.
                        string = ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1");
                        Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                string = ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1");
                Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e){
            // A malformed reply or a missing result field lands here and shows E1.
            String string = ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1");
            Toast.makeText(activity.getApplicationContext(), string, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFinished() {

    }
}
