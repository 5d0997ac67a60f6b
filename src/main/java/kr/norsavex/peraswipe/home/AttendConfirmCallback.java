/*
 * Handles the server reply to the home screen's attendance request by branching on the "result"
 * code in the first element of the reply's "result" array. On "ok", a count of 28 or less saves
 * the count and the per-day list to preferences and shows an AttendDialog. A count above 28 builds
 * a completion popup through the fragment instead. An "E3" code, or a null result, ends the
 * session and closes the app's activities. The branches read and replace HomeFragment fields:
 * eventDialog, firstLoad, loadingDialog and popupDialog.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

class AttendConfirmCallback implements kr.norsavex.peraswipe.common.ResultCallback {

  /**
   * Fragment whose dialogs, flags and host activity every branch reads or replaces.
   */
  final HomeFragment home;

   AttendConfirmCallback(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onResult(String res) {
    // The error check has its own try so that a null reply is caught here: res.contains throws a
    // NullPointerException, and the method returns before any parsing.
    try {
      if (res.contains("ErrServer")) {
        // The toast is shown only while the fragment is attached, because a detached fragment's
        // getContext returns null.
        if (null != home.mainActivity) {
          if(home.isAdded()) {
            Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E1"), Toast.LENGTH_SHORT).show();
          }
        }
        return;
      }
    }
    catch (Exception ex) {
      ex.printStackTrace();
      return;
    }

    try {
      Logger.logDebug("CPSHome_Main", "attendConfirmCB result : " + res);
      // A malformed reply or a missing key throws a JSONException, which the catch at the bottom
      // handles by printing a stack trace, so nothing is shown to the user.
      JSONObject data = new JSONObject(res);

      JSONArray result = data.getJSONArray("result");

      // not null
      if (!result.getJSONObject(0).isNull("result")) {
        if (result.getJSONObject(0).getString("result").equals("E3")) {
          Logger.logDebug("CPSHome_Main", "login from another device.");

          // progress dialog를 닫아준다.
          if (null != home.eventDialog) {
            home.eventDialog.dismiss();
            home.eventDialog = null;
          }

          // firstLoad is cleared before the teardown, so a second E3 reply skips the teardown but
          // still reaches the return below.
          if (home.firstLoad) {
            home.firstLoad = false;

            CommonUtils prefs = new CommonUtils();

            // Only the userInfo key is removed here, asynchronously with apply; the null-result
            // branch clears every key with commit.
            PreferenceManager.getDefaultSharedPreferences(home
                .getActivity()).edit().remove("userInfo").apply();

            NotificationManager nMgr = (NotificationManager) home
                .getActivity()
                .getSystemService(
                    Context.NOTIFICATION_SERVICE);

            // stop lock service
            prefs.stopLockService(home.mainActivity);
            nMgr.cancel(CommonConfig.productIds[1]);

            if (null != home.mainActivity) {
              if(home.isAdded()) {
                Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E3"), Toast.LENGTH_SHORT).show();
              }
            }

            // finishAffinity finishes this activity and every activity below it in the same task.
            android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
          }

          return;
        }
        else if (result.getJSONObject(0).getString("result").equals("ok")) {
          int cnt = data.getJSONArray("count")
                  .getJSONObject(0)
                  .getInt("count");

          // 28 is the cut-off: a count of 28 still shows the attendance dialog, and 29 shows the
          // completion popup.
          if (cnt <= 28) {
            ArrayList<Integer> attendData = new ArrayList<>();
            JSONArray settingParent = data.getJSONArray("setting");
            JSONArray setting = settingParent.getJSONObject(0).getJSONArray("setting");

            // Entry i must hold key "i+1": setting [{"1":"10"},{"2":"20"}] gives attendData [10,
            // 20]. A value that is not a number throws NumberFormatException, which the outer
            // catch handles. An empty setting list returns without saving anything or showing a
            // dialog.
            if(settingParent.length() > 0 && setting.length() > 0) {
              for (int i = 0; i < setting.length(); i++) {
                JSONObject days = setting.getJSONObject(i);
                attendData.add(i, Integer.parseInt(days.getString(String.valueOf(i + 1))));
              }
            }
            else {
              return;
            }

            CommonUtils utils = new CommonUtils();
            utils.putInt(home.getContext(), "attendCnt", cnt);
            // The list is stored as ArrayList.toString text, for example "[10, 20]", not as JSON.
            utils.putString(home.getContext(), "attendList", attendData.toString());

            // 출석체크 show
            home.loadingDialog = new AttendDialog(
                home.getContext(), utils.getScreenWidth(
                home.getActivity().getWindowManager()),
                utils.getScreenHeight(home.getActivity()
                    .getWindowManager()), cnt, attendData);
            home.loadingDialog.show();

          }
          else {
            // 28번 출석체크 완료 후 팝업 출력
            int titleCnt = data.getJSONArray("titleCnt")
                .getJSONObject(0)
                .getInt("titleCnt");
            int contentsCnt = data.getJSONArray("contentsCnt")
                .getJSONObject(0)
                .getInt("contentsCnt");
            int bottomCnt = data.getJSONArray("bottomCnt")
                .getJSONObject(0)
                .getInt("bottomCnt");
            String title = data.getJSONArray("title")
                .getJSONObject(0)
                .getString("title");
            String contents = data.getJSONArray("contents")
                .getJSONObject(0)
                .getString("contents");
            String bottom = data.getJSONArray("bottom")
                .getJSONObject(0)
                .getString("bottom");

            // The next line calls show on home.popupDialog, so showDialog must leave that field
            // non-null.
            home.showDialog(titleCnt, contentsCnt, bottomCnt,
                title, contents, bottom);
            home.popupDialog.show();
          }
        }
        else if (result.getJSONObject(0).getString("result").equals("E7")) {
          Toast.makeText(home
              .getContext(), ErrorMessages.getInstance()
              .getErrorMessage(home
                  .getContext(), "E7"), Toast.LENGTH_SHORT)
              .show();
        }
        // error code in protocol => display error code
        else if (result.getJSONObject(0).getString("result").contains("E8")) {
          // contains, not equals: any code holding "E8", such as "E8-12", is passed whole to
          // formatServerError.
          Toast.makeText(home.getContext(), ErrorMessages.getInstance().formatServerError(home.getContext(), result.getJSONObject(0).getString("result")), Toast.LENGTH_SHORT).show();
        }
        else {
          // Any other code, including an empty string, shows the generic E1 message.
          if (null != home.mainActivity) {
            if(home.isAdded()) {
              Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
          }
        }
      }
      else {
        // This branch runs when the first result entry has no usable "result" value. It stops the
        // lock service, cancels the notification and commits a clear of every default preference.
        // Unlike E3, it has no firstLoad guard.
        CommonUtils utils = new CommonUtils();
        NotificationManager nMgr = (NotificationManager) home.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

        // stop lock service
        utils.stopLockService(home.mainActivity);
        nMgr.cancel(CommonConfig.productIds[1]);

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(home.mainActivity).edit();
        editor.clear();
        editor.commit();

        if (null != home.mainActivity) {
          if(home.isAdded()) {
            Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E2"), Toast.LENGTH_SHORT).show();
          }
        }

        android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Nothing runs after the request completes; all handling happens in onResult.
   */
  @Override
  public void onFinished() {
  }
}
