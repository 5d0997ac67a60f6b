/*
 * Handles the reply listing home-screen popups. Server errors, E3 and a null result are handled as
 * in the attendance callback, including session teardown. On "ok", each entry in contents is shown
 * as a PopupDialog unless PopupInfoStore already holds its id. A stored id is shown again, and its
 * record removed, only when the current date has reached the stored day and the hour is above 8.
 * E7 opens the rating dialog.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.PopupDialog;
import kr.norsavex.peraswipe.common.PopupInfoStore;
import kr.norsavex.peraswipe.common.PopupInfoStore.PopupInfo;

import org.json.JSONArray;
import org.json.JSONObject;

class PopupCallback implements kr.norsavex.peraswipe.common.ResultCallback {

  final HomeFragment home;

  PopupCallback(HomeFragment home) {
    this.home = home;
  }

  @Override
  public void onResult(String res) {
    Logger.logDebug("CPSHome_Main", "popup " + res);
    try {
      // Kept in its own try so that a null reply is caught as a NullPointerException and the
      // method returns.
      if (res.contains("ErrServer")) {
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
      Logger.logDebug("CPSHome_Main", "popup " + res);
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

          // firstLoad makes the teardown run only once across repeated E3 replies.
          if (home.firstLoad) {
            home.firstLoad = false;

            CommonUtils prefs = new CommonUtils();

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

            android.support.v4.app.ActivityCompat.finishAffinity(home.getActivity());
          }

          return;
        }
        else if (result.getJSONObject(0).getString("result").equals("ok")) {
          // These statics are reset on every "ok" reply, even when contents is empty.
          HomeFragment.popupIds = "";
          HomeFragment.popupPoints = 0;

          JSONArray contents = data.getJSONArray("contents");
          // The hour comes from the second element of the result array. If that element is
          // missing, a JSONException aborts every popup in this reply.
          JSONObject adMobHour = result.getJSONObject(1);
          String h = adMobHour.getString("hour");

          if (contents.length() > 0) {
            // Called before home.currentDate is parsed below, and currentDate must then hold an
            // "MM-dd" string.
            home.getDateOneWeekLater();

            String image;
            String linkUrl;
            String eventId;
            String finish;

            // init must come before loadPopupList; the loaded list may be null, which the loop
            // checks.
            PopupInfoStore store = new PopupInfoStore();
            store.init(home.getContext());

            ArrayList<PopupInfo> popupList = store
                .loadPopupList();

            // With no year in the pattern, dates compare by month and day only: a current "01-02"
            // is before a stored "12-30".
            SimpleDateFormat fmt = new SimpleDateFormat("MM-dd");

            Date curDate = fmt.parse(home.currentDate);
            Date oneWeekLater;

            for (int i = 0; i < contents.length(); i++) {
              boolean displayed = false;

              JSONObject object = contents.getJSONObject(i);
              // The "date" field is used as the popup's id when matching records in the store.
              eventId = object.getString("date");
              linkUrl = object.getString("linkUrl");
              image = object.getString("image");
              finish = object.getString("finish");

              if (popupList != null) {
                // Every stored record is checked, and any id match marks the popup as displayed,
                // whether or not it is shown again. The unconditional show below therefore fires
                // only for ids never stored. Example: stored day 05-10, current 05-12, hour "9"
                // removes the record and shows the popup. With hour "8", nothing is shown and the
                // record stays.
                for (int j = 0; j < popupList.size(); j++) {
                  // popup shown => skip
                  if (popupList.get(j).getId().equals(eventId)) {
                    oneWeekLater = fmt.parse(popupList.get(j).getDay());

                    if (curDate.compareTo(oneWeekLater) >= 0) {
                      // A non-numeric hour throws NumberFormatException, and the outer catch then
                      // ends processing of the remaining entries.
                      if (Integer.valueOf(h) > 8) {
                        store.removePopup(popupList.get(j).getId());
                        // Each show replaces home.progressDialog, so with several popups the field
                        // refers only to the last one, while earlier dialogs stay on screen.
                        home.progressDialog = new PopupDialog(
                            home.getContext(), eventId, finish, linkUrl, image);
                        home.progressDialog.show();
                      }
                    }
                    displayed = true;
                  }
                }
              }

              if (!displayed) {
                home.progressDialog = new PopupDialog(
                    home.getContext(), eventId, finish, linkUrl, image);
                home.progressDialog.show();
              }
            }
          }
        }
        else if (result.getJSONObject(0).getString("result").equals("E7")) {
          // The next line relies on showRatingDialog leaving home.ratingDialog non-null.
          home.showRatingDialog();
          home.ratingDialog.show();
        }
        // error code in protocol => display error code
        else if (result.getJSONObject(0).getString("result").contains("E8")) {
          // Any code containing "E8" is formatted in full by formatServerError.
          Toast.makeText(home.getContext(), ErrorMessages.getInstance().formatServerError(home.getContext(), result.getJSONObject(0).getString("result")), Toast.LENGTH_SHORT).show();
        }
        else {
          if (null != home.mainActivity) {
            if (home.isAdded()) {
              Toast.makeText(home.mainActivity, ErrorMessages.getInstance().getErrorMessage(home.getContext(), "E1"), Toast.LENGTH_SHORT).show();
            }
          }
        }
      }
      else {
        // A null result stops the lock service, cancels the notification, commits a clear of all
        // default preferences, shows E2 and finishes the task's activities.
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

  @Override
  public void onFinished() {
  }
}
