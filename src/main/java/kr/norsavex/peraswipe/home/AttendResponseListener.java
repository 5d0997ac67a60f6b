/*
 * Handles the server's attendance reply for a HomeFragment. onResult receives the raw response
 * string and treats any text containing "ErrServer" as a server error. Otherwise it parses a JSON
 * object, and the first element of its "result" array selects the branch. Session-ending replies
 * stop the lock service, cancel a notification, wipe stored preferences and finish the task's
 * activities. An "ok" reply either opens an AttendDialog with the attendance settings or, when the
 * count is above 28, asks the fragment to build and show its popup dialog. The state read or
 * written here lives on the owning fragment, such as its dialogs, firstLoad flag and mainActivity.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.AttendDialog;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each branch reads and updates this fragment's dialogs, flags and context; the field is final, so
 * a listener stays bound to one fragment.
 */
class AttendResponseListener implements ResultCallback {
    final HomeFragment owner;

    AttendResponseListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        try {
            // The substring test runs on the raw text before any parsing, so an error reply that
            // is not valid JSON still produces the E1 toast; the toast is skipped when the
            // fragment is detached or has no activity.
            if (result.contains("ErrServer")) {
                if(owner.mainActivity != null) {
                    if(owner.isAdded()) {
                        Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Any exception while parsing or acting on the reply, such as a missing key, an
                // empty array or a non-numeric setting, is only printed, and the steps after the
                // failing one are skipped.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    // A null "result" triggers the same session end as the main response: all
                    // default preferences are cleared and written synchronously before finishAffinity runs.
                    if(jsonArray.getJSONObject(0).isNull("result")) {
                        CommonUtils utilsService = new CommonUtils();
                        NotificationManager notificationManager = (NotificationManager) owner.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

                        utilsService.stopLockService(owner.mainActivity);
                        notificationManager.cancel(CommonConfig.productIds[1]);

                        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(owner.mainActivity);
                        SharedPreferences.Editor prefsEditor = userPrefs.edit();
                        prefsEditor.clear();
                        prefsEditor.commit();

                        if(owner.mainActivity != null) {
                            if(owner.isAdded()) {
                                Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        android.support.v4.app.ActivityCompat.finishAffinity(owner.getActivity());
                    } else {
                        // Each branch below reads the same first element again; the tests run in
                        // order, so an exact "E3" match is handled before the substring test for
                        // "E8" further down.
                        if (jsonArray.getJSONObject(0).getString("result").equals("E3")){
                            Logger.logDebug("CPSHome_Main", "login from another device.");
                            if(owner.eventDialog != null){
                                owner.eventDialog.dismiss();
                                owner.eventDialog = null;
                            }

                            // firstLoad makes the forced logout run once: a later E3 reply finds
                            // it false and only dismisses the event dialog. Only the "userInfo"
                            // preference is removed here, unlike the full clear in the null-result
                            // branch.
                            if(owner.firstLoad) {
                                owner.firstLoad = false;
                                CommonUtils utilsService = new CommonUtils();

                                SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(owner.getActivity());
                                userPrefs.edit().remove("userInfo").apply();

                                NotificationManager notificationManager = (NotificationManager) owner.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                                utilsService.stopLockService(owner.mainActivity);
                                notificationManager.cancel(CommonConfig.productIds[1]);

                                if(owner.mainActivity != null) {
                                    if(owner.isAdded()) {
                                        Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E3"), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                android.support.v4.app.ActivityCompat.finishAffinity(owner.getActivity());
                            }
                        }else if (jsonArray.getJSONObject(0).getString("result").equals("ok")){
                            int res = 0;
                            JSONArray tempArray = jsonObject.getJSONArray("count");
                            // The attendance count is the first element of the "count" array and
                            // decides which dialog opens, e.g. 12 opens the AttendDialog and 29
                            // opens the popup.
                            res = tempArray.getJSONObject(0).getInt("count");

                            if(res <= 28) {
                                ArrayList<Integer> resList = new ArrayList<Integer>();
                                tempArray = jsonObject.getJSONArray("setting");
                                // The settings list sits one level down: the first object of the
                                // outer "setting" array holds an inner "setting" array, whose
                                // element i is keyed by the string i + 1.
                                tempArray = tempArray.getJSONObject(0).getJSONArray("setting");

                                // An empty inner list shows no dialog and leaves the stored
                                // attendCnt and attendList untouched.
                                if(tempArray.length() > 0 && jsonObject.getJSONArray("setting").length() > 0) {
                                    for (int i = 0; i < tempArray.length(); i++) {
                                        JSONObject obj = tempArray.getJSONObject(i);
                                        // Inserting at index i is the same as appending, because
                                        // the list grows by one each pass; e.g.
                                        // [{"1":"10"},{"2":"20"}] gives [10, 20].
                                        resList.add(i, Integer.parseInt(obj.getString(String.valueOf(i + 1))));
                                    }

                                    CommonUtils utilsService = new CommonUtils();

                                    utilsService.putInt(owner.getContext(), "attendCnt", res);
                                    // ArrayList.toString stores the list in its bracketed form,
                                    // e.g. "[10, 20]", so code reading attendList gets that text
                                    // rather than separate numbers.
                                    utilsService.putString(owner.getContext(), "attendList", resList.toString());

                                    // The dialog is sized from the current screen dimensions and
                                    // receives the same count and list that were just saved; it is
                                    // kept on the fragment as loadingDialog, which the E600 branch
                                    // dismisses.
                                    owner.loadingDialog = new AttendDialog(owner.getContext(),
                                            utilsService.getScreenWidth(owner.getActivity().getWindowManager()),
                                            utilsService.getScreenHeight(owner.getActivity().getWindowManager()),
                                            res,
                                            resList);
                                    owner.loadingDialog.show();
                                }
                            } else {
                                // Above 28 the reply carries six single-element arrays, three
                                // counts and three strings, passed in that order to showDialog;
                                // show() is then called on whatever popupDialog the fragment holds
                                // after it returns.
                                tempArray = jsonObject.getJSONArray("titleCnt");
                                int titleCnt = tempArray.getJSONObject(0).getInt("titleCnt");
                                tempArray = jsonObject.getJSONArray("contentsCnt");
                                int contentsCnt = tempArray.getJSONObject(0).getInt("contentsCnt");
                                tempArray = jsonObject.getJSONArray("bottomCnt");
                                int bottomCnt = tempArray.getJSONObject(0).getInt("bottomCnt");

                                tempArray = jsonObject.getJSONArray("title");
                                String title = tempArray.getJSONObject(0).getString("title");
                                tempArray = jsonObject.getJSONArray("contents");
                                String contents = tempArray.getJSONObject(0).getString("contents");
                                tempArray = jsonObject.getJSONArray("bottom");
                                String bottom = tempArray.getJSONObject(0).getString("bottom");

                                owner.showDialog(titleCnt, contentsCnt, bottomCnt, title, contents, bottom);
                                owner.popupDialog.show();
                            }

                        } else if(jsonArray.getJSONObject(0).getString("result").equals("E600")) {
                            Logger.logDebug("CPSHome_Main", "already attend");

                            // The already-attended reply only closes an open attendance dialog;
                            // the field keeps its reference afterwards.
                            if (owner.loadingDialog != null) {
                                owner.loadingDialog.dismiss();
                            }
                        } else if(jsonArray.getJSONObject(0).getString("result").equals("E7")) {
                            Toast.makeText(owner.getContext(), ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E7"), Toast.LENGTH_SHORT).show();
                        } else if(jsonArray.getJSONObject(0).getString("result").contains("E8")) {
                            Toast.makeText(owner.getContext(), ErrorMessages.getInstance().formatServerError(owner.getContext(), jsonArray.getJSONObject(0).getString("result")), Toast.LENGTH_SHORT).show();
                        } else{
                            // Any other result code falls back to the generic E1 message.
                            if(owner.mainActivity != null) {
                                if(owner.isAdded()) {
                                    Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs on completion; every outcome is handled in onResult.
     */
    @Override
    public void onFinished() {

    }
}
