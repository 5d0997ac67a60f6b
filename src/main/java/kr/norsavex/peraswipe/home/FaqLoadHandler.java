/*
 * Decides whether the FAQ list must be downloaded or can be shown from preferences. handleMessage
 * reads the server FAQ version from the JSON in msg.obj and compares it with the stored
 * "faq_version". When the server is newer, it starts a UrlFetchThread for FAQ.json whose reply
 * goes to the second handler passed in. Otherwise it builds the expandable list from the stored
 * "faq_contents", using the activity for context and its faqList view.
 */
package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.UrlFetchThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handler for loading of faq list.
 */
class FaqLoadHandler extends Handler {
    final CPSHome_Settings_FAQ activity;
    /**
     * Receives the downloaded FAQ.json; this handler only starts the fetch.
     */
    final Handler handler;

    FaqLoadHandler(CPSHome_Settings_FAQ _activity, Handler _handler) {
        activity = _activity;
        handler = _handler;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        try {
            CommonUtils cu = new CommonUtils();
            // get new version code
            JSONObject jo;
            jo = new JSONObject(result);
            String newVerStr = jo.getJSONArray("ver").getJSONObject(0).getString("version");
            // Versions compare as floats, so "1.10" parses to 1.1 and counts as older than "1.9".
            Float svrVer = Float.parseFloat(newVerStr);

            // get old version code
            String oldVer = cu.getStringPreference(activity.getApplicationContext(), "faq_version");
            Float appVer = 0.0f;
            // An empty stored version stays 0.0, so any positive server version triggers a
            // download.
            if (0 < oldVer.length())
                appVer = Float.parseFloat(oldVer);

            Logger.logDebug("CPSHome_Settings_FAQ", "[policy] svrVer : " + svrVer + " / appVer : " + appVer);

            if (svrVer > appVer) {
                // Get FAQ json string from FAQ json text file of web server
                CPSCommon_JNI ndk_api = CPSCommon_JNI.getInstance();
                String json_url = ndk_api.getWebURL(1) + "FAQ.json";
                UrlFetchThread uft = new UrlFetchThread(json_url, this.handler);
                // The version is stored right after the thread starts, before any FAQ data has
                // arrived.
                uft.start();

                // save new version code; FaqHandler clears it again when no list arrives
                cu.putString(activity.getApplicationContext(), "faq_version", newVerStr);
            } else {
                // Get FAQ json string from local storage
                try {
                    String faqContent = cu.getStringPreference(activity.getApplicationContext(), "faq_contents");
                    ArrayList<NameGroup> group = new ArrayList<NameGroup>();
                    // A malformed stored string stops the loop; questions parsed before the
                    // failure are still shown.
                    try {
                        NameGroup tmpObj = new NameGroup("");
                        JSONArray ja = new JSONArray(faqContent);
                        for (int i = 0; i < ja.length(); i++) {
                            jo = ja.getJSONObject(i);
                            String questStr = jo.getString("question");
                            String ansStr = jo.getString("answer");
                            NameGroup groupobj = new NameGroup(questStr);
                            // Each question becomes one group with its answer as the single child.
                            groupobj.children.add(ansStr);
                            group.add(groupobj);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    ExpandableNameAdapter mListAdapter = new ExpandableNameAdapter(activity.getApplicationContext(), R.layout.cpshome_faq_list, R.layout.cpshome_faq_child_list, group);
                    activity.faqList.setIndicatorBounds(250, 300);
                    activity.faqList.setAdapter(mListAdapter);
                    // The first question opens only when there is one, since an empty list has no
                    // group 0.
                    if (!group.isEmpty())
                        activity.faqList.expandGroup(0);
                } catch (NullPointerException e) {
                    // Any null pointer in the local path is logged, leaving the list view as it
                    // was.
                    Logger.logDebug("CPSHome_Settings_FAQ", "When getting data of faq_contents, occured to NullPointerException.");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
