/*
 * Parses the server's store menu reply on the login screen into StoreMenuItem objects held in the
 * shared CommonConfig.storeItems list, and records SMS counts in StoreUserInfo when they are
 * present. When the result is ok, the list gets one item per entry of the data array, and
 * RewardsFragment is then asked to refresh if an instance exists. E6 and server errors show a
 * short toast; parse failures are only printed.
 */
package kr.norsavex.peraswipe.login;

import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.store.RewardsFragment;
import kr.norsavex.peraswipe.home.store.StoreMenuItem;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MenuLoadResultHandler implements ResultCallback {
    final CPSLogin_Activity activity;

    MenuLoadResultHandler(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String response) {

        // The ErrServer marker is checked on the raw text before any JSON parsing.
        if (response.contains("ErrServer"))
            Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        else {
            try {
                // The list is replaced before parsing, so it starts empty for every reply that
                // reaches here; a failure partway leaves only the items built before it.
                CommonConfig.storeItems = new ArrayList<StoreMenuItem>();

                try {
                    JSONObject resJson = new JSONObject(response);

                    // Presence is tested on the raw text, and the two values are stored through
                    // setPhone and setMessage as they stand.
                    if (response.contains("maxSms") && response.contains("remainingSms") ) {
                        StoreUserInfo.getInstance().setPhone(resJson.getString("maxSms"));
                        StoreUserInfo.getInstance().setMessage(resJson.getString("remainingSms"));
                    }

                    // A missing result field throws JSONException and ends handling here.
                    if(resJson.getString("result").equals("E6"))
                        Toast.makeText(activity.getApplicationContext(),
                                ErrorMessages.getInstance().getErrorMessage(activity.getApplication(), "E6"), Toast.LENGTH_SHORT).show();
                    else if(resJson.getString("result").equals("ok")) {
                        JSONArray arrContent = resJson.getJSONArray("data");
                        for (int i = 0; i < arrContent.length(); i++) {
                            JSONObject obj = arrContent.getJSONObject(i);

                            String menuType = obj.getString("menu");
                            String menuSwitch = obj.getString("switch");
                            JSONArray contArr = new JSONArray();
                            String menuLink = "";
                            JSONArray pesoArr = null;
                            JSONArray pointArr = null;

                            // Only these two menu types carry a link_url; all others keep an empty
                            // link.
                            if (menuType.equals("LAZADA") || menuType.equals("LAZADALOADSAVER"))
                                menuLink = obj.getString("link_url");

                            // LAZADALOADSAVER has no contents, so its array stays empty and its
                            // contents array has length 0.
                            if (!menuType.equals("LAZADALOADSAVER"))
                                contArr = obj.getJSONArray("contents");

                            // peso and points are required for every menu; if either is absent,
                            // the JSONException stops the loop and skips the refresh below.
                            pesoArr = obj.getJSONArray("peso");
                            pointArr = obj.getJSONArray("points");

                            String[] contents = new String[contArr.length()];
                            String[] pesos = new String[pesoArr.length()];
                            String[] points = new String[pointArr.length()];

                            for (int j = 0; j < contArr.length(); j++) {
                                JSONObject cObj = contArr.getJSONObject(j);
                                // An empty object leaves a null in that slot, so
                                // [{"string":"A"},{}] gives {"A", null}.
                                if (cObj.length() > 0)
                                    contents[j] = cObj.getString("string");
                            }

                            for (int j = 0; j < pesoArr.length(); j++) {
                                JSONObject cObj = pesoArr.getJSONObject(j);
                                // Only the type value of each entry is kept, in array order.
                                pesos[j] = cObj.getString("type");
                            }

                            for (int j = 0; j < pointArr.length(); j++) {
                                JSONObject cObj = pointArr.getJSONObject(j);
                                points[j] = cObj.getString("type");
                            }
                            StoreMenuItem item = new StoreMenuItem(menuType, menuSwitch, menuLink, contents, pesos, points);
                            CommonConfig.storeItems.add(item);
                        }

                        // This is reached only after every menu has parsed.
                        if (RewardsFragment.instance != null) {
                            RewardsFragment.instance.refresh();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {

    }
}
