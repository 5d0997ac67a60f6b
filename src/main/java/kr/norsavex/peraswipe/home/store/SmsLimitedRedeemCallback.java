/*
 * Handles the server reply to the SMS store's limited-redeem check. It first removes the spinner,
 * then reads the "result" field of the first JSON object. "ok" opens CPSStore_SMS_D3 with the same
 * pointItem. E302 shows a daily-limit toast built from "max". E4 opens the version update screen.
 * E308, E309, E310 and E507 show their stored messages, and any other code shows E1. onFinished
 * does nothing, so all work happens in onResult.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class SmsLimitedRedeemCallback implements ResultCallback {
    /**
     * The SMS store screen whose spinner, context and pointItem this callback uses.
     */
    final CPSStore_SMS sms;
    SmsLimitedRedeemCallback(CPSStore_SMS sms) {
        this.sms = sms;
    }
    @Override
    public void onResult(String response) {
        // The progress dialog is cleared first, so every outcome below leaves no spinner.
        if (sms.progressDialog != null) {
            sms.progressDialog.dismiss();
            sms.progressDialog = null;
        }
        // Logs the raw reply before any parsing, so malformed replies still appear in the debug
        // log.
        Logger.logDebug("CPSStore_SMS", "[limitedRedeemCB] res : " + response);
        // "ErrServer" is the text SmsErrorListener passes on for any transport error.
        if (response.contains("ErrServer")) {
            try {
                // A toast failure only prints the trace; the callback then returns without
                // parsing.
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return;
        }
        try {
            // Only the first element is read. An empty array or a missing field throws
            // JSONException, which is caught below and shows the generic error message.
            JSONArray o = new JSONArray(response);
            // If "result" is null, the callback returns without any message.
            if (o.getJSONObject(0).isNull("result")) {
                return;
            }
            if (o.getJSONObject(0).getString("result").equals("ok")) {
                Intent iStore_Sms_D3 = new Intent(sms.getApplicationContext(), CPSStore_SMS_D3.class);
                // The next screen gets the same pointItem object this screen prepared.
                iStore_Sms_D3.putExtra("pointItem", sms.pointItem);
                sms.startActivity(iStore_Sms_D3);
                return;
            }
            if (o.getJSONObject(0).getString("result").equals("E302")) {
                String maxPoints;
                // A missing "max" throws JSONException and falls to the generic E1 toast.
                maxPoints = o.getJSONObject(0).getString("max"); // 한도
                // Limits over three digits get thousands separators in the default locale, so
                // "12500" becomes "12,500" and "500" stays as it is.
                if (maxPoints.length() > 3) maxPoints = String.format("%,d", Integer.parseInt(maxPoints));
                // This message is composed here in English rather than looked up like the other
                // codes.
                final String errMsg317 = "You've reached the daily redemption limit of " + maxPoints + " points. Please try again tomorrow.";
                Toast.makeText(sms.getApplicationContext(), errMsg317, Toast.LENGTH_LONG).show();
            } else if (o.getJSONObject(0).getString("result").equals("E4")) { // 구버전
                Logger.logDebug("CPSStore_SMS", "Old version is in use.");
                Intent intent = new Intent(sms.getApplicationContext(), CPSCommon_Version_Update.class);
                sms.startActivity(intent);
            } else if (o.getJSONObject(0).getString("result").equals("E308")) {
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
            } else if (o.getJSONObject(0).getString("result").equals("E309")) {
                // E309 uses the lookup variant that also takes a service argument, here 4.
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(sms.getApplicationContext(), "E309", 4), Toast.LENGTH_LONG).show();
            } else if (o.getJSONObject(0).getString("result").equals("E310")) {
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
            } else if (o.getJSONObject(0).getString("result").equals("E507")) {
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E507"), Toast.LENGTH_LONG).show();
            } else { // 이외
                Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
        } catch (NullPointerException e) {
            // Null failures are only logged, so the user sees no message on this path.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
            Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(sms.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onFinished() {

    }
}
