/*
 * Handles the server reply to the CPSLogin_Fp1 reset request, closing the progress dialog first. A
 * reply containing "ErrServer", a first JSON object whose "result" is not "ok", or JSON that
 * cannot be parsed each show the E1 error toast. On "ok" it closes resetDialog and, unless the
 * activity is finishing, shows sentDialog with one added text line.
 */
package kr.norsavex.peraswipe.login;

import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;

//--------------------------------------------------------------------------------------------------------
class FpResponseListener implements ResultCallback	{
    final CPSLogin_Fp1 activity;
    FpResponseListener(CPSLogin_Fp1 activity2)	{
        activity = activity2;
    }

    @Override
    public void onResult(final String rtnSt) {
        // 서버통신에 대한 응답이 왓을때 부른다.
        // 만일 rtnSt에 ErrServer라는 글자가 포함되여있다면 그것은 접속오유이다.

        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        // Checked before parsing, so an error string never reaches the JSON parser.
        if(rtnSt.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT ).show();
        }

        else {
            JSONArray JsArry;
            JSONObject row;
            try {
                // The reply must be a JSON array whose first element is an object with a "result"
                // string; an empty array or a missing key raises JSONException and ends in the
                // catch below.
                JsArry = new JSONArray(rtnSt);
                row = JsArry.getJSONObject(0);
                if (row.getString("result").equals("ok")) {
                    activity.resetDialog.dismiss();

                    // sentDialog is shown only while the activity is not finishing, because
                    // showing a dialog over a closing activity can fail.
                    if (!activity.isFinishing()) {
                        activity.sentDialog.show();
                        activity.sentDialog.addTextLine("a temporary password.");
                    }
                } else {
                    Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                }
            }
            catch (JSONException e) {
                Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {

    }

}
//--------------------------------------------------------------------------------------------------------
