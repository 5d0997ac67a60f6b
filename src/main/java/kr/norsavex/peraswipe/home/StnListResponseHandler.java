package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the station list from "data" and leaves out any ad whose ad_url is stored in
 * SkippedAdUrl.
 */
class StnListResponseHandler implements ResultCallback {
    final StationFragment stn;

    StnListResponseHandler(StationFragment stn) { this.stn = stn; }

    @Override
    public void onResult(String jsonResult) {
        // The dialog is closed before any check so it goes away for every response.
        if (stn.loadingDialog != null) {
            stn.loadingDialog.dismiss();
            stn.loadingDialog = null;
        }

        // An empty body or exactly "ErrServer" is ignored, and the layouts stay as they were.
        if (jsonResult.length() > 0 && !"ErrServer".equals(jsonResult)) {
            JSONObject aResult = null;
            try {
                aResult = new JSONObject(jsonResult);
            } catch (JSONException e) { e.printStackTrace(); }
            ArrayList<StationFragment.StationItem> items = new ArrayList<>();
            CommonUtils commonUtils = new CommonUtils();
            ArrayList<String> arrayStn = commonUtils.getStringListPreference(stn.activity, "SkippedAdUrl");

            try {
                // An answer of "false" shows the empty-state image and returns before the adapter
                // is replaced.
                if (aResult.getString("answer").equals("false")) {
                    ((LinearLayout) stn.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.VISIBLE);
                    ((RelativeLayout) stn.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.GONE);
                    return;
                } else {
                    ((LinearLayout) stn.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.GONE);
                    ((RelativeLayout) stn.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) { e.printStackTrace(); }

            try {
                ((LinearLayout) stn.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.GONE);
                ((RelativeLayout) stn.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.VISIBLE);
                JSONArray dataArray = aResult.getJSONArray("data");

                Logger.logDebug("CPSHome_STN", "datalen:" + dataArray.length());
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject curObj = dataArray.getJSONObject(i);

                    String strStationURL = curObj.getString("ad_url");
                    boolean isIncluded = false;

                    // A URL is skipped only on an exact string match with a stored entry.
                    if (strStationURL != null && arrayStn != null) {
                        for (int s = 0; s < arrayStn.size(); s++) {
                            if (strStationURL.equals(arrayStn.get(s))) {
                                isIncluded = true;
                            }
                        }
                    }
                    if (isIncluded != true) {
                        String label = curObj.getString("id");
                        String type = curObj.getString("ad_type");
                        String icon = curObj.getString("ad_thumbnail");
                        String targetURL = curObj.getString("ad_url");
                        String title, pack;
                        // Types "a" and "i" read pack_name and app_name. Every other type uses
                        // com_name with a null package.
                        if (!type.equals("a") && !type.equals("i")) {
                            title = curObj.getString("com_name");
                            pack = null;
                        } else {
                            pack = curObj.getString("pack_name");
                            title = curObj.getString("app_name");
                        }
                        String points = curObj.getString("pt_addition");
                        String cmSite = curObj.getString("ad_popup_message");

                        items.add(stn.new StationItem(0, icon, title, type, points, label, targetURL, pack, cmSite));
                    }
                }
            } catch (JSONException e) {
                // A missing field ends the loop, but entries parsed before it are still shown.
                e.printStackTrace();
            }
            // Every response replaces the adapter rather than updating the old one.
            stn.adapter = stn.new StationAdapter(stn.rootView.getContext(), items);
            ListView mListViewStn = (ListView) stn.rootView.findViewById(R.id.lvStn);
            mListViewStn.setAdapter(stn.adapter);

            Logger.logDebug("CPSHome_STN", "mListViewStn.getCount() : " + mListViewStn.getCount());
            // The final count decides the layout, so a list whose ads are all skipped shows the
            // empty-state image.
            if (mListViewStn.getCount() <= 0) {
                ((LinearLayout) stn.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.VISIBLE);
                ((RelativeLayout) stn.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.GONE);
            } else {
                ((LinearLayout) stn.rootView.findViewById(R.id.liStnImgLayout)).setVisibility(View.GONE);
                ((RelativeLayout) stn.rootView.findViewById(R.id.rlStnListLayout)).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onFinished() {}
}
