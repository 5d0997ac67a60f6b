/*
 * Handles the server's reply to an automatic login for CPSLogin_Activity, reading and writing
 * fields the activity exposes. It first closes the activity's secondary loading dialog. It then
 * treats any reply containing "ErrServer" as a server error; otherwise it parses a JSON array and
 * reads its first object. A result of "ok" saves a profile list under "userInfo", asks the
 * activity to fetch user settings and opens the next screen. "E4" opens the version update screen,
 * and any other result or unparsable JSON shows a network error toast.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AutoLoginResultCallback implements ResultCallback {
    /**
     * Gives access to the dialogs, the typed credentials and the helper methods used below.
     */
    final CPSLogin_Activity activity;

    AutoLoginResultCallback(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String result) {
        // 로딩 다이얼로그 제거
        if (activity.secondaryDialog != null) {
            // Clearing the field after dismissing makes the null check above skip the dismiss if
            // another reply arrives.
            activity.secondaryDialog.dismiss();
            activity.secondaryDialog = null;
        }
        // This is a substring check, so it runs before any parsing and matches "ErrServer"
        // anywhere in the text; result must not be null here.
        if (result.contains("ErrServer")) {
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // An empty array, text that is not an array, or a first object without "result"
                // throws JSONException and ends in the catch below.
                JSONObject jsonObject = new JSONArray(result).getJSONObject(0);

                ArrayList<String> userInfo = new ArrayList<String>();

                if (jsonObject.getString("result").equals("ok")) {
                    // 로그인 성공
                    CommonUtils commonUtils = new CommonUtils();
                    AesCrypto cipher = new AesCrypto();

                    // Dismissed with no null check, so errorDialog must already exist when an "ok"
                    // reply arrives.
                    activity.errorDialog.dismiss();

                    // The lock service is started only when the saved boolean "isLock" is true.
                    if (commonUtils.getBoolean2(activity.getApplicationContext(), "isLock")) {
                        activity.startLockServiceIfNeeded(commonUtils);
                    }

                    // 입력된 정보 임시 저장소에 저장.
                    userInfo.add(jsonObject.getString("firstName"));
                    userInfo.add(jsonObject.getString("mi"));
                    userInfo.add(jsonObject.getString("lastName"));

                    // Fields passed through decodeText arrive encoded and are decoded with this
                    // one AesCrypto instance; the rest are stored exactly as sent.
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("birthday")));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("sex")));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("phone")));
                    userInfo.add(jsonObject.getString("email"));


                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("marital")));
                    userInfo.add(jsonObject.getString("province"));
                    userInfo.add(jsonObject.getString("city"));
                    userInfo.add(jsonObject.getString("barangay"));
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("grade")));

                    // The id and password come from what the user entered on the activity, not
                    // from the reply.
                    userInfo.add(activity.enteredId);
                    userInfo.add(activity.enteredPw);
                    userInfo.add(activity.decodeText(cipher, jsonObject.getString("devID")));

                    // The list is positional, with 15 entries. Indexes 0 to 2 hold the name parts,
                    // 3 to 6 birthday, sex, phone and email, 7 to 11 marital, province, city,
                    // barangay and grade, and 12 to 14 the entered id, the entered password and
                    // devID. Inserting an entry shifts every later index.
                    commonUtils.putStringList(activity.getApplicationContext(), "userInfo", userInfo);

                    // 유저 설정 값 가져오기 요청
                    activity.fetchUserConfig();

                    // 다음 동작
                    activity.openNextScreen();
                } else if (jsonObject.getString("result").equals("E4")) {
                    // This branch leaves errorDialog as it is, unlike the other two branches.
                    Logger.logDebug("CPSLogin_Activity", "Old version is in use.");

                    Intent versionUpdate = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
                    activity.startActivity(versionUpdate);
                } else {

                    // For a result other than "ok" or "E4", for example "E3", the error dialog is
                    // closed and only a generic network toast is shown.
                    activity.errorDialog.dismiss();

                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // Malformed JSON gets the same toast as an unknown result code.
                Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }

    /**
     * Nothing is done when the request finishes; all handling happens in onResult.
     */
    @Override
    public void onFinished() {
    }
}
