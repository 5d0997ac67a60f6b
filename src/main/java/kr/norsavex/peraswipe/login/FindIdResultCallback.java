/*
 * Handles the server's reply to a find-id request on CPSLogin_Fi. A reply containing "ErrServer"
 * shows the E1 message; otherwise the first object of a JSON array is read. An "ok" result turns
 * its hex "id" field into text and shows it through the activity; any other result opens the
 * activity's not-found dialog. Unparsable JSON shows a network error toast.
 */
package kr.norsavex.peraswipe.login;

import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FindIdResultCallback implements ResultCallback {
    final CPSLogin_Fi activity;

    FindIdResultCallback(CPSLogin_Fi activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);

                if (jsonObject.getString("result").equals("ok")) {
                    AesCrypto cipher = new AesCrypto();

                    try {
                        // "id" is a hex string: fromHexString turns it into bytes, encryptBytes
                        // transforms them, and the output is read as UTF-8 text.
                        String email = new String(cipher.encryptBytes(cipher.fromHexString(jsonObject.getString("id"))), "UTF-8");

                        Logger.logDebug("CPSLogin_Fi", "id : " + email);

                        // UI is shown only while the activity is not finishing, so no dialog is
                        // attached to a window that is closing.
                        if( !activity.isFinishing() ){
                            activity.showMessage(email);
                        }

                    } catch (UnsupportedEncodingException e) {
                        // An unsupported charset only prints the stack trace, and nothing is shown
                        // to the user.
                        e.printStackTrace();
                    }
                } else {
                    if( !activity.isFinishing() ){
                        activity.idNotFoundDialog.show();
                        // The extra line is added after show(), on the dialog the activity already
                        // holds.
                        activity.idNotFoundDialog.addTextLine("matching the information provided.");
                    }
                }
            } catch (JSONException e) {
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onFinished() {
    }
}
