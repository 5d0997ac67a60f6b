/*
 * Parses the store menu reply into CommonConfig.storeItems and refreshes the rewards screen if an
 * instance exists. A reply containing ErrServer shows the E1 message and leaves the list
 * untouched. Otherwise the list is replaced with an empty one before parsing. The reply is a JSON
 * object: its maxSms and remainingSms are copied to StoreUserInfo, and when result is ok, its data
 * array becomes one StoreMenuItem per entry.
 */
package kr.norsavex.peraswipe.login;

import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.store.StoreMenuItem;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;
import kr.norsavex.peraswipe.home.store.RewardsFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SmsMenuCallback implements ResultCallback {
    final CPSLogin_SU2 parent;

    SmsMenuCallback(CPSLogin_SU2 activity) {
        this.parent = activity;
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onResult(String str) {
        if (str.contains("ErrServer")) {
            Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // The list is replaced before parsing, so readers see an empty or partial list after a
            // parse error or a non-ok result.
            CommonConfig.storeItems = new ArrayList<>();
            try {
                JSONObject response = new JSONObject(str);
                // Both keys are tested as substrings of the raw text before getString runs, so a
                // reply lacking either one skips this step. maxSms goes to setPhone and
                // remainingSms goes to setMessage.
                if (str.contains("maxSms") && str.contains("remainingSms")) {
                    StoreUserInfo.getInstance().setPhone(response.getString("maxSms"));
                    StoreUserInfo.getInstance().setMessage(response.getString("remainingSms"));
                }
                // E6 shows its message after the SMS counts have already been stored.
                if (response.getString("result").equals("E6")) {
                    Toast.makeText(this.parent.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.parent.getApplication(), "E6"), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (response.getString("result").equals("ok")) {
                    JSONArray data = response.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject item = data.getJSONObject(i);
                        String menu = item.getString("menu");
                        String menuSwitch = item.getString("switch");
                        String linkUrl = "";
                        JSONArray contents = new JSONArray();
                        // Only LAZADA and LAZADALOADSAVER entries read link_url; all other entries
                        // keep an empty string.
                        if (menu.equals("LAZADA") || menu.equals("LAZADALOADSAVER")) {
                            linkUrl = item.getString("link_url");
                        }
                        // LAZADALOADSAVER entries read no contents key and keep an empty array, so
                        // their contentStrings has length 0.
                        if (!menu.equals("LAZADALOADSAVER")) {
                            contents = item.getJSONArray("contents");
                        }
                        JSONArray pesoArray = item.getJSONArray("peso");
                        JSONArray pointsArray = item.getJSONArray("points");
                        String[] contentStrings = new String[contents.length()];
                        String[] pesoTypes = new String[pesoArray.length()];
                        String[] pointTypes = new String[pointsArray.length()];
                        for (int j = 0; j < contents.length(); j++) {
                            JSONObject content = contents.getJSONObject(j);
                            // An empty contents object leaves its slot null; e.g. contents
                            // [{"string":"A"},{}] gives {"A", null}.
                            if (content.length() > 0) {
                                contentStrings[j] = content.getString("string");
                            }
                        }
                        // peso and points are read for every entry. A missing key throws
                        // JSONException and stops the loop, which leaves the items parsed so far
                        // in the list.
                        for (int j = 0; j < pesoArray.length(); j++) {
                            pesoTypes[j] = pesoArray.getJSONObject(j).getString("type");
                        }
                        for (int j = 0; j < pointsArray.length(); j++) {
                            pointTypes[j] = pointsArray.getJSONObject(j).getString("type");
                        }
                        CommonConfig.storeItems.add(new StoreMenuItem(menu, menuSwitch, linkUrl, contentStrings, pesoTypes, pointTypes));
                    }
                    // The refresh is skipped when no RewardsFragment instance is held.
                    if (RewardsFragment.instance != null) {
                        RewardsFragment.instance.refresh();
                        return;
                    }
                    return;
                }
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override // kr.norsavex.peraswipe.common.ResultCallback
    public void onFinished() {
    }
}
