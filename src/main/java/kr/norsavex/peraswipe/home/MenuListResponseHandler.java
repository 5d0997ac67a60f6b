/*
 * Parses the store menu reply into CommonConfig.storeItems and refreshes the rewards screen if one
 * exists. The reply is a single JSON object. Optional maxSms and remainingSms go to StoreUserInfo,
 * result E6 shows an error toast, and ok builds one StoreMenuItem per data entry from its menu,
 * switch, link URL and string arrays. A server failure marker shows the E1 message and leaves the
 * list untouched.
 */
package kr.norsavex.peraswipe.home;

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

class MenuListResponseHandler implements ResultCallback {
    final CPSLoading loading;

    MenuListResponseHandler(CPSLoading loading) {
        this.loading = loading;
    }

    @Override
    public void onResult(String res) {
        String lazadaUrl;
        if (res.contains("ErrServer")) {
            Toast.makeText(this.loading.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.loading.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The list is replaced before parsing, so a reply that fails or is not ok leaves
                // it empty or partly filled rather than keeping earlier items.
                CommonConfig.storeItems = new ArrayList<>();
                try {
                    JSONObject jsonObj = new JSONObject(res);
                    // Both substrings must appear in the raw text before the two values are read
                    // and passed to setPhone and setMessage.
                    if (res.contains("maxSms") && res.contains("remainingSms")) {
                        StoreUserInfo.getInstance().setPhone(jsonObj.getString("maxSms"));
                        StoreUserInfo.getInstance().setMessage(jsonObj.getString("remainingSms"));
                    }
                    if (jsonObj.getString("result").equals("E6")) {
                        Toast.makeText(this.loading.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(this.loading.getApplicationContext(), "E6"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (jsonObj.getString("result").equals("ok")) {
                        JSONArray menuArray2 = jsonObj.getJSONArray("data");
                        int i = 0;
                        while (i < menuArray2.length()) {
                            JSONObject obj = menuArray2.getJSONObject(i);
                            String menuValue = obj.getString("menu");
                            String switchValue = obj.getString("switch");
                            JSONArray array2 = new JSONArray();
                            String linkUrl = "";
                            // Only the two menu values compared here read link_url; every other
                            // menu gets an empty link.
                            if (menuValue.equals("LAZADA") || menuValue.equals("LAZADALOADSAVER")) {
                                lazadaUrl = obj.getString("link_url");
                            } else {
                                lazadaUrl = linkUrl;
                            }
                            // The second of those two menus has no contents key, so its content
                            // array stays empty.
                            if (!menuValue.equals("LAZADALOADSAVER")) {
                                array2 = obj.getJSONArray("contents");
                            }
                            JSONArray array3 = obj.getJSONArray("peso");
                            JSONArray array4 = obj.getJSONArray("points");
                            String[] contentArray = new String[array2.length()];
                            String[] pesoArray = new String[array3.length()];
                            String[] pointArray = new String[array4.length()];
                            for (int x = 0; x < array2.length(); x++) {
                                JSONObject ar = array2.getJSONObject(x);
                                // An empty object in contents leaves null at that index, which
                                // keeps positions aligned with the JSON.
                                if (ar.length() > 0) {
                                    contentArray[x] = ar.getString("string");
                                }
                            }
                            // peso and points entries each contribute their type field, in order.
                            for (int y = 0; y < array3.length(); y++) {
                                pesoArray[y] = array3.getJSONObject(y).getString("type");
                            }
                            for (int z = 0; z < array4.length(); z++) {
                                pointArray[z] = array4.getJSONObject(z).getString("type");
                            }
                            CommonConfig.storeItems.add(new StoreMenuItem(menuValue, switchValue, lazadaUrl, contentArray, pesoArray, pointArray));
                            i++;
                        }
                        // instance is static; with no rewards screen present, the new list is only
                        // stored.
                        if (RewardsFragment.instance != null) {
                            RewardsFragment.instance.refresh();
                        }
                    }
                } catch (JSONException e12) {
                    e12.printStackTrace();
                }
            } catch (NullPointerException e2) {
                e2.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFinished() {
    }
}
