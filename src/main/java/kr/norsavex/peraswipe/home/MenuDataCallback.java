/*
 * Turns the store menu reply into the shared static list CommonConfig.storeItems. The list is
 * rebuilt from scratch on every reply that is not a server error. When maxSms and remainingSms
 * appear in the reply, they are copied into StoreUserInfo. After a full "ok" parse,
 * RewardsFragment.instance is asked to refresh. A server error only shows a toast and leaves the
 * list untouched.
 */
package kr.norsavex.peraswipe.home;

import android.widget.Toast;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.home.store.RewardsFragment;
import kr.norsavex.peraswipe.home.store.StoreMenuItem;
import kr.norsavex.peraswipe.home.store.StoreUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class MenuDataCallback implements kr.norsavex.peraswipe.common.ResultCallback {

  final StoreFragment fragment;

   MenuDataCallback(StoreFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onResult(String res) {
    // server error
    if (res.contains("ErrServer")) {
      // The toast needs an attached fragment; a NullPointerException from the context lookup is
      // caught and printed.
      if (null != fragment.getActivity()) {
        if(fragment.isAdded()) {
          try {
            Toast.makeText(fragment.activity, ErrorMessages.getInstance().getErrorMessage(fragment.getContext(), "E1"), Toast.LENGTH_SHORT).show();
          }
          catch (NullPointerException e) {
            e.printStackTrace();
          }
        }
      }
    }
    else {
      try {
        // The list is replaced before parsing, so an E6 reply or a parse failure leaves it empty
        // rather than null. StoreFragment.refresh and requestMenuData treat an empty list like a
        // null one and send the request again.
        CommonConfig.storeItems = new ArrayList<StoreMenuItem>();

        try {
          JSONObject data = new JSONObject(res);

          // Both keys are matched as substrings of the raw text before being read, and the values
          // are passed to setPhone and setMessage as they stand.
          if(res.contains("maxSms") && res.contains("remainingSms")) {
            StoreUserInfo.getInstance().setPhone(data.getString("maxSms"));
            StoreUserInfo.getInstance().setMessage(data.getString("remainingSms"));
          }

          // A missing "result" key throws a JSONException, which is caught below.
          if (data.getString("result").equals("E6")) {
            Toast.makeText(fragment.getActivity(), ErrorMessages.getInstance().getErrorMessage(fragment.getActivity(), "E6"), Toast.LENGTH_SHORT).show();
          }
          else if (data.getString("result").equals("ok")) {
            JSONArray menuItems = data.getJSONArray("data");

            StoreMenuItem item;

            for (int i = 0; i < menuItems.length(); i++) {
              JSONObject object = menuItems.getJSONObject(i);
              String menu = object.getString("menu");
              String sw = object.getString("switch");
              String linkUrl = "";
              JSONArray maxDailyAcc = new JSONArray();
              // Only these two menus read link_url; every other item gets an empty link.
              if (menu.equals("LAZADA") || menu.equals("LAZADALOADSAVER")) {
                linkUrl = object.getString("link_url");
              }

              // LAZADALOADSAVER never reads "contents", so its contents array has length 0; every
              // other menu must carry a "contents" array or the parse stops.
              if(!menu.equals("LAZADALOADSAVER")) {
                maxDailyAcc = object.getJSONArray("contents");
              }
              JSONArray cpsPeso = object.getJSONArray("peso");
              JSONArray cpsPoints = object.getJSONArray("points");

              String[] contents = new String[maxDailyAcc.length()];
              String[] peso = new String[cpsPeso.length()];
              String[] points = new String[cpsPoints.length()];

              for (int j = 0; j < maxDailyAcc.length(); j++) {
                JSONObject obj = maxDailyAcc.getJSONObject(j);
                // An empty object leaves a null slot: [{"string":"a"},{}] gives ["a", null].
                if (obj.length() > 0) {
                  contents[j] = obj.getString("string");
                }
              }

              // peso and points each take the "type" field of every entry, in order.
              for (int j = 0; j < cpsPeso.length(); j++) {
                JSONObject obj = cpsPeso.getJSONObject(j);
                peso[j] = obj.getString("type");
              }

              for (int j = 0; j < cpsPoints.length(); j++) {
                JSONObject obj = cpsPoints.getJSONObject(j);
                points[j] = obj.getString("type");
              }


              item = new StoreMenuItem(
                  menu,           // menu name
                  sw,             // switch
                  linkUrl,        // link url
                  contents,       // contents
                  peso,           // peso
                  points);        // points

              // Items are appended in server order. If a later item throws, the items added before
              // it stay in the shared list and the refresh below is skipped.
              CommonConfig.storeItems.add(item);
            }

            if (RewardsFragment.instance != null) {
              RewardsFragment.instance.refresh();
            }
          }
        }
        catch (JSONException e) {
          e.printStackTrace();
        }
        catch (Exception e) {
          e.printStackTrace();
        }
      }
      catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onFinished() {
  }
}
