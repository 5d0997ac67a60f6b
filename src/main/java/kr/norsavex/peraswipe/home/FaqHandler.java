/*
 * Turns a fetched FAQ payload, delivered as a String in Message.obj, into the expandable list of
 * CPSHome_Settings_FAQ. Each JSON object's "question" becomes a group whose only child is its
 * "answer". The adapter is built and set even when parsing fails, so the list then shows whatever
 * entries were read before the error.
 */
package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FaqHandler extends Handler {
    final CPSHome_Settings_FAQ activity;

    FaqHandler(final CPSHome_Settings_FAQ activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message response) {
        CommonUtils commonUtils = new CommonUtils();

        String faqData = (String) response.obj;

        NameGroup nameGroup1 = new NameGroup("");
        ArrayList<NameGroup> items = new ArrayList<>();
        try {
            JSONArray rootArray = new JSONArray(faqData);
            // For example, [{"question":"Q","answer":"A"}] yields one group "Q" holding the child
            // "A", and that group is expanded below.
            for (int i = 0; i < rootArray.length(); ++i) {
                JSONObject jsonObject = rootArray.getJSONObject(i);
                String question = jsonObject.getString("question");
                String answer = jsonObject.getString("answer");
                NameGroup nameGroup = new NameGroup(question);
                nameGroup.children.add(answer);
                items.add(nameGroup);
            }
            // Reached only when every entry parsed, so a partial or broken payload never replaces
            // the cached copy.
            if (faqData.length() > 0) {
                commonUtils.putString(activity.getApplicationContext(), "faq_contents", faqData);
            }
        } catch (JSONException e) {
            // No list arrived (a failed fetch gives "" or "Exception"): forget the version saved
            // for it, so that the next visit fetches again.
            commonUtils.putString(activity.getApplicationContext(), "faq_version", "");
            e.printStackTrace();
        }
        Logger.logDebug("CPSHome_Settings_FAQ", "handle_faqData");
        ExpandableNameAdapter adapter = new ExpandableNameAdapter(activity.getApplicationContext(), R.layout.cpshome_faq_list, R.layout.cpshome_faq_child_list, items);
        activity.faqList.setIndicatorBounds(250, 300);
        activity.faqList.setAdapter(adapter);
        // Only the first group is opened, and only when at least one entry was read.
        if (!items.isEmpty()) {
            activity.faqList.expandGroup(0);
        }
    }
}
