/*
 * Builds the home screen from the server's main reply for a HomeFragment. onResult closes the
 * notice dialog, then parses a JSON object whose first "result" element chooses between ending the
 * session, a forced logout, a generic error toast and the "ok" path. On "ok" it compares the event
 * and notice counts with stored preference values to flag new content. It then turns the "list"
 * array into Cell objects, chooses the cells to display and pairs them into two-column Row objects
 * in owner.rowList. Except after a server error or an empty list, the fragment's content ListView
 * then gets a new ContentAdapter over rowList and a HomeScrollTouchListener.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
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

class MainResponseListener implements ResultCallback {
    final HomeFragment owner;

    MainResponseListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String result) {
        // The notice dialog is closed first, so it goes away whatever the reply contains,
        // including a server error.
        if(owner.noticeDialog != null){
            owner.noticeDialog.dismiss();
            owner.noticeDialog = null;
        }

        try {

            // Matched on the raw text before parsing; on this path the ListView is not rebound.
            if (result.contains("ErrServer")){
                if(owner.mainActivity != null) {
                    if(owner.isAdded()) {
                        Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                    }
                }
            } else{
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");

                    if(jsonArray.getJSONObject(0).isNull("result")) {
                        CommonUtils utilsService = new CommonUtils();

                        NotificationManager notificationManager = (NotificationManager) owner.mainActivity.getSystemService(Context.NOTIFICATION_SERVICE);

                        utilsService.stopLockService(owner.mainActivity);
                        notificationManager.cancel(CommonConfig.productIds[1]);

                        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences(owner.mainActivity);
                        SharedPreferences.Editor prefsEditor = userPrefs.edit();
                        prefsEditor.clear();
                        // commit() writes synchronously, so the cleared preferences are saved
                        // before finishAffinity receives the host activity.
                        prefsEditor.commit();

                        if(owner.mainActivity != null) {
                            if(owner.isAdded()) {
                                Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E2"), Toast.LENGTH_SHORT).show();
                            }
                        }

                        // Execution continues after finishAffinity, so the ListView below is still
                        // rebound with whatever rowList holds.
                        android.support.v4.app.ActivityCompat.finishAffinity(owner.getActivity());
                    } else {
                        if (jsonArray.getJSONObject(0).getString("result").equals("E3")){
                            Logger.logDebug("CPSHome_Main", "login from another device.");
                            if(owner.eventDialog != null){
                                owner.eventDialog.dismiss();
                                owner.eventDialog = null;
                            }

                            // Force logout other device..
                            if(owner.firstLoad) {
                                // firstLoad limits the logout to the first E3 reply; later E3
                                // replies only dismiss the event dialog. Only "userInfo" is
                                // removed, so the other preferences survive.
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
                        } else if (jsonArray.getJSONObject(0).getString("result").equals("ok")){
                            JSONArray jsonArray1 = jsonObject.getJSONArray("eventCnt");
                            // The counts arrive as strings and are kept as strings on the
                            // fragment, in dateOffset for events and dateListText for notices; a
                            // non-numeric value makes Integer.parseInt below throw
                            // NumberFormatException, which the outer catch prints, skipping the
                            // rebinding.
                            owner.dateOffset = jsonArray1.getJSONObject(0).getString("eventCnt");
                            jsonArray1 = jsonObject.getJSONArray("noticeCnt");
                            owner.dateListText = jsonArray1.getJSONObject(0).getString("noticeCnt");

                            CommonUtils utilsService = new CommonUtils();
                            // New content is flagged when the server count is above the stored
                            // one; e.g. 5 events against a stored 3 shows eventNewIcon, while an
                            // equal or lower count hides it.
                            if (Integer.parseInt(owner.dateOffset) > utilsService.getIntPreference(owner.mainActivity, "eventCnt")) {
                                owner.eventNewIcon.setVisibility(View.VISIBLE);
                            } else {
                                owner.eventNewIcon.setVisibility(View.GONE);
                            }

                            if (Integer.parseInt(owner.dateListText) > utilsService.getIntPreference(owner.mainActivity, "noticeCnt")) {
                                // The notice comparison only records the noticeB flag in
                                // preferences and changes no view here.
                                utilsService.putBoolean(owner.mainActivity, "noticeB", true);
                            } else {
                                utilsService.putBoolean(owner.mainActivity, "noticeB", false);
                            }

                            // The notice count string is also copied into the shared static
                            // CommonConfig.defaultValue.
                            CommonConfig.defaultValue = owner.dateListText;

                            // All three lists are emptied before the new list is read, so an "ok"
                            // reply never adds to cells or rows from an earlier reply.
                            owner.cellList.clear();
                            owner.displayCells.clear();
                            owner.rowList.clear();

                            jsonArray1 = jsonObject.getJSONArray("list");

                            if(jsonArray1.length() > 0) {
                                owner.clearCells();

                                for (int i = 0; i < jsonArray1.length(); i++) {
                                    JSONObject obj = jsonArray1.getJSONObject(i);
                                    // Every field is required; a missing key throws JSONException,
                                    // the loop stops with cellList partly filled, and the adapter
                                    // below is still rebuilt over the cleared rowList.
                                    String type = obj.getString("type");
                                    String platform = obj.getString("platform");
                                    String unitId = obj.getString("unitId");
                                    String imageurl = obj.getString("imageurl");
                                    String title = obj.getString("title");
                                    String url = obj.getString("url");
                                    String homeName = obj.getString("type_name");
                                    String webview = obj.getString("webview");


                                    owner.selectedCell = owner.new Cell(type, platform, unitId, imageurl, title, url, homeName,
                                            webview);

                                    owner.cellList.add(owner.selectedCell);
                                }

                                // Eight or more cells go through buildDisplayCells; fewer are
                                // copied in their original order through the Cell constructor that
                                // takes a Cell.
                                if (jsonArray1.length() >= 8) {
                                    owner.buildDisplayCells();
                                } else {
                                    for (int i = 0; i < owner.cellList.size(); i++) {
                                        owner.displayCells.add(i, owner.new Cell(owner.cellList.get(i)));
                                    }
                                }

                                // Two cells per row; an odd last cell gets an empty partner
                                for (int i = 0; i < owner.displayCells.size(); i = i + 2) {
                                    // Example: five display cells give rows (0,1), (2,3) and (4,
                                    // blank), since i = 4 is the last index; with four cells i
                                    // never reaches the last index and every row is full.
                                    if (i == (owner.displayCells.size() - 1)) {
                                        owner.selectedRow = owner.new Row(owner.displayCells.get(i).type,
                                                owner.displayCells.get(i).unitId,
                                                owner.displayCells.get(i).platform,
                                                owner.displayCells.get(i).imageUrl,
                                                owner.displayCells.get(i).title,
                                                owner.displayCells.get(i).url,
                                                owner.displayCells.get(i).typeName,
                                                owner.displayCells.get(i).webview,
                                                "", "", "", "", "", "", "", "");
                                    } else {
                                        int n = i + 1;

                                        owner.selectedRow = owner.new Row(owner.displayCells.get(i).type,
                                                owner.displayCells.get(i).unitId,
                                                owner.displayCells.get(i).platform,
                                                owner.displayCells.get(i).imageUrl,
                                                owner.displayCells.get(i).title,
                                                owner.displayCells.get(i).url,
                                                owner.displayCells.get(i).typeName,
                                                owner.displayCells.get(i).webview,
                                                owner.displayCells.get(n).type,
                                                owner.displayCells.get(n).unitId,
                                                owner.displayCells.get(n).platform,
                                                owner.displayCells.get(n).imageUrl,
                                                owner.displayCells.get(n).title,
                                                owner.displayCells.get(n).url,
                                                owner.displayCells.get(n).typeName,
                                                owner.displayCells.get(n).webview);
                                    }

                                    owner.rowList.add(owner.selectedRow);
                                }

                            } else {
                                // Returning here skips the ListView rebinding below, so an empty
                                // list leaves the current adapter in place although the fragment's
                                // lists have already been cleared.
                                return;
                            }
                        }else{
                            // Any other result code only shows the generic E1 toast; the ListView
                            // is still rebound below with the existing rowList.
                            if(owner.mainActivity != null) {
                                if(owner.isAdded()) {
                                    Toast.makeText(owner.mainActivity, ErrorMessages.getInstance().getErrorMessage(owner.getContext(), "E1"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached after every parsed reply except the empty-list return, and also after a
                // JSONException; a new touch listener and adapter are created on each call.
                ListView cellLists = (ListView) owner.rootView.findViewById(R.id.listViewContents);
                cellLists.setOnTouchListener(new HomeScrollTouchListener(this));

                HomeFragment.ContentAdapter adapter = owner.new ContentAdapter(owner.rootView.getContext(), R.layout.cpshome_main_contents_list, owner.rowList);

                cellLists.setAdapter(adapter);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Nothing runs on completion; all handling is in onResult.
     */
    @Override
    public void onFinished() {
    }
}
