/*
 * Keeps a list of popup records, each an id, a day and an exday string, as one JSON array under
 * the key popup in the private preferences file pkg_popup_info. init must run first, because every
 * other method reads through its context. Adding reads the whole array, appends and rewrites it;
 * removing rewrites it without the matching ids. Parse errors are printed and keep whatever
 * entries were read before the error.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopupInfoStore {

    SharedPreferences prefs;
    Context context;

    /**
     * One stored record; its fields map to the JSON keys id, day and exday.
     */
    public class PopupInfo {

        String exDay;
        String id;
        String day;

        public String getDay() {
            return this.day;
        }

        public String getExDay() {
            return this.exDay;
        }

        public String getId() {
            return this.id;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public void setExDay(String exDay) {
            this.exDay = exDay;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public void init(Context context)
    {
        this.context = context;
        this.prefs   = this.context.getSharedPreferences("pkg_popup_info", Context.MODE_PRIVATE);

    }

    /**
     * Text that is not a JSON array gives an empty list; an element that lacks a key stops the
     * loop, and the elements read before it are kept.
     */
    ArrayList<PopupInfo> parsePopupList(String str) {

        ArrayList<PopupInfo> dataList = new ArrayList<PopupInfo>();

        JSONArray mApiJsonArr = null;

        try {
            mApiJsonArr = new JSONArray(str);


            if(mApiJsonArr.length() > 0) {

                JSONObject mJsonObject;

                for(int i=0; i < mApiJsonArr.length(); i++)
                {
                    String id;
                    String day;
                    String exday;

                    mJsonObject = mApiJsonArr.getJSONObject(i);
                    id    = mJsonObject.getString("id");
                    day   = mJsonObject.getString("day");
                    exday = mJsonObject.getString("exday");

                    PopupInfo myPopupInfo = new PopupInfo();
                    myPopupInfo.setId(id);
                    myPopupInfo.setDay(day);
                    myPopupInfo.setExDay(exday);

                    // Inserting at index i appends, since entries are added in order.
                    dataList.add(i, myPopupInfo);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataList;
    }

    public void addPopup(String id, String day, String exDay)
    {
        PopupInfo saveInfo = new PopupInfo();

        saveInfo.id    = id;
        saveInfo.day   = day;
        saveInfo.exDay = exDay;

        savePopup(saveInfo);
    }

    public  ArrayList<PopupInfo> loadPopupList()
    {
        ArrayList<PopupInfo> getList = null;

        // Re-reads the preferences handle so that prefs is set for removePopup, which writes
        // through it after this call.
        prefs = this.context.getSharedPreferences("pkg_popup_info", Context.MODE_PRIVATE);
        String getSaveList = prefs.getString("popup", "");

        // != compares references: the default literal returned for a missing key gives null, and
        // any other stored text is parsed, so callers must handle both null and an empty list.
        if(getSaveList != "") {
            getList = parsePopupList(getSaveList);
        }

        return getList;
    }

    public void removePopup(String id) {

        ArrayList<PopupInfo> getList = loadPopupList();

        // nothing stored yet
        if(getList == null) {
            return;
        }

        JSONArray mJsonArr = new JSONArray();

        try {

            for(int i = 0; i < getList.size(); i++) {

                JSONObject mJson = new JSONObject();

                // Every entry with the given id is dropped, duplicates included; for example, ids
                // A, B, A with A removed leaves [B].
                if(!getList.get(i).getId().equals(id)) {
                    mJson.put("id",      getList.get(i).getId());
                    mJson.put("day",     getList.get(i).getDay());
                    mJson.put("exday",   getList.get(i).getExDay());

                    mJsonArr.put(mJson);
                }
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();

        // This tests the list as loaded, not the filtered array, so removing the last entry writes
        // [] rather than an empty string.
        if(getList.size() == 0) {
            editor.putString("popup", "");
        } else {
            editor.putString("popup", mJsonArr.toString());
        }

        editor.commit();

    }

    public void savePopup(PopupInfo saInfo)
    {
        PopupInfo saveInfo = new PopupInfo();

        prefs = this.context.getSharedPreferences("pkg_popup_info", Context.MODE_PRIVATE);

        String getSaveList = prefs.getString("popup", "");

        ArrayList<PopupInfo> getList;

        if(getSaveList.length() > 0)
        {
            getList = parsePopupList(getSaveList);

        } else {

            getList = new ArrayList<PopupInfo>();

        }

        saveInfo.day = saInfo.day;
        saveInfo.exDay = saInfo.exDay;
        saveInfo.id = saInfo.id;

        // Appends at the end without checking for an existing id, so saving the same id twice
        // keeps two entries.
        getList.add(getList.size(), saveInfo);

        saveList(getList);
    }

    /**
     * Replaces the whole stored array; commit writes it synchronously before returning.
     */
    private void saveList(ArrayList<PopupInfo> getList)
    {

        JSONArray mJsonArr = new JSONArray();

        try {

            for(int i = 0; i < getList.size(); i++) {

                JSONObject mJson = new JSONObject();

                mJson.put("id",      getList.get(i).getId());
                mJson.put("day",     getList.get(i).getDay());
                mJson.put("exday",   getList.get(i).getExDay());

                mJsonArr.put(mJson);
            }

        } catch (JSONException e) {

            e.printStackTrace();
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("popup", mJsonArr.toString());
        editor.commit();
    }
}
