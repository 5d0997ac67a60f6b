/*
 * Processes the server's experience reply for the home info screen. It closes any loading dialog,
 * then parses the first object of a JSON array and branches on its result field. An absent or null
 * result logs the user fully out, and ok updates the character name, image, point label and gauge
 * width for the reported grade. E3 logs out a session taken over by another device, and any other
 * code shows a generic error toast. A server failure marker is only logged, and JSON errors are
 * printed and otherwise ignored.
 */
package kr.norsavex.peraswipe.home;

import android.content.Context;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ExpResponseHandler implements ResultCallback {
    final CPSHome_Info info;

    ExpResponseHandler(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onResult(String result) {
        // Nulling the field after dismissing keeps a later reply from dismissing the same dialog
        // again.
        if (this.info.loadingDialog != null) {
            this.info.loadingDialog.dismiss();
            this.info.loadingDialog = null;
        }
        if (result.equals("ErrServer")) {
            // getStackTrace()[1] is the caller's frame, so the logged position is where onResult
            // was invoked from.
            Logger.logDebug("CPSHome_Info", "[" + new Throwable().getStackTrace()[1].getLineNumber() + "L] fail to login because couldn't connect server.");
        } else {
            try {
                // Only the first array element is read; an empty array throws JSONException into
                // the catch below.
                JSONObject arrObj = new JSONArray(result).getJSONObject(0);
                // isNull is true both when the key is missing and when it holds JSON null. This
                // branch wipes every default shared preference with commit, stops the lock
                // service, cancels its notification and closes the task.
                if (arrObj.isNull("result")) {
                    CommonUtils utils = new CommonUtils();
                    NotificationManager notifMgr = (NotificationManager) this.info.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    utils.stopLockService(this.info.getApplicationContext());
                    notifMgr.cancel(CommonConfig.productIds[1]);
                    SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.info.getApplicationContext());
                    SharedPreferences.Editor editor = pref.edit();
                    editor.clear();
                    editor.commit();
                    Toast.makeText(this.info.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.info.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
                    // finishAffinity finishes this activity and every activity below it in the
                    // same task.
                    android.support.v4.app.ActivityCompat.finishAffinity(this.info);
                    return;
                } else if (arrObj.getString("result").equals("ok")) {
                    String expStr = arrObj.getString("exp");
                    String grade = arrObj.getString("grade");
                    // exp must be a decimal integer string; each grade divides it by its own
                    // ceiling to get the share of gaugeWidth to fill.
                    int value = Integer.parseInt(expStr);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.info.gaugeBar.getLayoutParams();
                    if (grade.equals("1")) {
                        this.info.charNameText.setText("PERAGON");
                        // Example: with gaugeWidth 600 and exp 500, grade 1 gives 600 * 500 / 2000
                        // = 150; integer division truncates, so exp 501 also gives 150.
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 2000;
                        // Height is set to gaugeHeight in every branch, so only the width follows
                        // experience.
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/2,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_peragon_123);
                    } else if (grade.equals("2")) {
                        this.info.charNameText.setText("PERABBIT");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 5000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/5,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_perabbit_123);
                    } else if (grade.equals("3")) {
                        this.info.charNameText.setText("PERASUS");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 20000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/20,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_perasus_123);
                    } else if (grade.equals("4")) {
                        this.info.charNameText.setText("PERAFFE");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 50000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/50,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_peraffe_123);
                    } else if (grade.equals("5")) {
                        this.info.charNameText.setText("PERAGLE");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 100000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/100,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_peragle_123);
                    } else if (grade.equals("6")) {
                        this.info.charNameText.setText("PERACORGI");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 250000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/250,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_peracorgi_123);
                    } else if (grade.equals("7")) {
                        this.info.charNameText.setText("ELEPERANT");
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 400000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/400,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_eleperant_123);
                    } else {
                        this.info.charNameText.setText("PERACOON");
                        this.info.viewPointText.setText(String.format("%,d", new Object[]{Integer.valueOf(value)}) + "/400,000");
                        this.info.characterImage.setImageResource(R.drawable.ps_peracoon_123);
                        // the gauge is capped at the top grade's maximum
                        if (value > 400000) {
                            value = 400000;
                        }
                        // Example: exp 500,000 is capped first, so with gaugeWidth 600 the bar
                        // gets 600 * 400000 / 400000 = 600, the full width. The label, set before
                        // the cap, still reads 500,000/400,000.
                        this.info.gaugeProgress = (this.info.gaugeWidth * value) / 400000;
                        this.info.lastGaugeValue = this.info.gaugeHeight;
                    }
                    // Setting the params back triggers a layout pass; changing the fields alone
                    // would not resize the bar.
                    params.width = this.info.gaugeProgress;
                    params.height = this.info.lastGaugeValue;
                    this.info.gaugeBar.setLayoutParams(params);
                    // The raw exp string, not the capped value, is saved under the exp key.
                    new CommonUtils().putString(this.info.getApplicationContext(), "exp", expStr);
                    return;
                } else if (arrObj.getString("result").equals("E3")) {
                    Logger.logDebug("CPSHome_Info", "login from another device.");
                    Toast.makeText(this.info.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.info.getApplicationContext(), "E3"), Toast.LENGTH_SHORT).show();
                    CommonUtils utils2 = new CommonUtils();
                    PreferenceManager.getDefaultSharedPreferences(this.info).edit().remove("userInfo").apply();
                    NotificationManager notifMgr2 = (NotificationManager) this.info.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                    utils2.stopLockService(this.info.getApplicationContext());
                    notifMgr2.cancel(CommonConfig.productIds[1]);
                    android.support.v4.app.ActivityCompat.finishAffinity(this.info);
                    return;
                } else {
                    // Unknown result codes change no state and show the E1 message.
                    Toast.makeText(this.info.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.info.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (JSONException e3) {
                e3.printStackTrace();
            }
        }
    }

    /**
     * Nothing happens on completion; all handling is done in onResult.
     */
    @Override
    public void onFinished() {
    }
}
