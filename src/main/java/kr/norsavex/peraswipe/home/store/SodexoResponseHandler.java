/*
 * Handles the server reply to a Sodexo D4 redemption. Every result first clears the static
 * requestPending flag and the progress dialog, then branches. The "ErrServer" marker shows the
 * server error dialog; any other body is parsed as JSON, and the "result" code of its first object
 * picks the outcome. On "ok", the point balance shown by StoreFragment is updated and the success
 * dialog is shown. Each failure code calls the activity's onRedeemFailed, then shows a toast or,
 * for E4, the version update screen.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.StoreFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SodexoResponseHandler implements ResultCallback {
    final CPSStore_Sodexo_D4 activity;

    SodexoResponseHandler(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onResult(String result) {
        // Cleared first, before any parsing can throw, so SodexoPhoneClickListener can start a new
        // login even after a failed or malformed reply.
        CPSStore_Sodexo_D4.requestPending = false;

        // The progress dialog is closed for every outcome, and the field is nulled so it is not
        // dismissed twice.
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        try {
            // This is a substring test, so any body containing the marker takes this path. A null
            // result throws here and reaches the outer catch, which only prints it, so no dialog
            // or toast appears.
            if (result.contains("ErrServer")) {
                // The server error path does not call onRedeemFailed, unlike every parsed error
                // code below.
                if (activity.serverErrorDialog != null && !activity.isFinishing() && activity.serverErrorDialog != null) {
                    activity.serverErrorDialog.show();
                }
            } else {
                JSONArray ja;
                try {
                    // The body must be a JSON array whose first element holds "result". An empty
                    // array or a non-JSON body throws JSONException, which is printed, reported
                    // through onRedeemFailed, and shown with the generic E1 message.
                    ja = new JSONArray(result);
                    JSONObject jo = ja.getJSONObject(0);

                    // A missing or null "result" key falls through every branch: no toast, no
                    // dialog and no onRedeemFailed call.
                    if (!jo.isNull("result")) {
                        if (jo.getString("result").equals("ok")) {
                            // If remainder is absent, getString throws JSONException, and the
                            // catch below reports E1 even though result was "ok". A null
                            // StoreFragment.instance throws a NullPointerException that the inner
                            // catch misses; the outer catch only prints it, so the success dialog
                            // is not shown.
                            StoreFragment.instance.setPoint(jo.getString("remainder"));
                            if (activity.successDialog != null) {
                                activity.successDialog.show();
                            }
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E301")) {
                            // Each error branch calls onRedeemFailed before its toast, and the
                            // message comes from ErrorMessages under the same code.
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E301"), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E5")) {
                            activity.onRedeemFailed();
                            Toast.makeText(
                                    activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E5"), Toast.LENGTH_SHORT).show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E302")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E302"), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E303")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E303"), Toast.LENGTH_SHORT)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E104")) {
                            // From E104 on, the toasts use LENGTH_LONG; E301, E5, E302, E303 and
                            // the fallback E1 use LENGTH_SHORT.
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E104"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E305")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E305"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E306")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E306"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E307")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E307"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E310")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E310"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E308")) {
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E308"), Toast.LENGTH_LONG)
                                    .show();
                        } else if (ja.getJSONObject(0).getString("result")
                                .equals("E4")) {
                            // E4 shows no toast: after onRedeemFailed, it opens
                            // CPSCommon_Version_Update instead.
                            Logger.logDebug("CPSStore_Sodexo_D4", "Old version is in use.");
                            activity.onRedeemFailed();
                            Intent intent = new Intent(activity.getApplicationContext(),
                                    CPSCommon_Version_Update.class);
                            activity.startActivity(intent);
                        } else {
                            // Any other code, for example "E999", is reported with the generic E1
                            // message.
                            activity.onRedeemFailed();
                            Toast.makeText(activity.getApplicationContext(),
                                    ErrorMessages.getInstance().getErrorMessage(
                                            activity.getApplicationContext(),
                                            "E1"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    // Reached for a non-array body, an empty array, a first element that is not an
                    // object, or an "ok" reply without remainder.
                    e.printStackTrace();
                    activity.onRedeemFailed();
                    Toast.makeText(activity.getApplicationContext(),
                            ErrorMessages.getInstance().getErrorMessage(
                                    activity.getApplicationContext(),
                                    "E1"), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Catches what the inner block does not, such as a null result or a null
            // StoreFragment.instance. It only prints the trace, so the user sees no message.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is done when the request finishes; all handling happens in onResult.
     */
    @Override
    public void onFinished() {

    }
}
