/*
 * Shows the store's reward cards in a list. onCreateView builds a RewardsAdapter on the home
 * activity and fills one item list per category from CommonConfig.storeItems. It then adds one
 * card per service code, followed by a notice text. A category list is filled only while it is
 * empty, so refresh() can be called repeatedly without duplicating items. If storeItems is not
 * loaded yet, loading schedules a PendingPointsRunnable two seconds later and reports false.
 */
package kr.norsavex.peraswipe.home.store;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.home.CPSHome_Activity;

public class RewardsFragment extends Fragment {

    private final String logTag = "CPSStore_Rewards";

    private ListView listView;

    /**
     * Set by the constructor, so it points at the most recently constructed fragment.
     */
    public static RewardsFragment instance;

    /**
     * Each of these lists holds the item strings of one category and is filled at most once, on
     * the first load that finds that category.
     */
    private ArrayList<String> bilisList = new ArrayList<>();

    private ArrayList<String> loadList = new ArrayList<>();

    private ArrayList<String> sodexoList = new ArrayList<>();

    private ArrayList<String> iflixList = new ArrayList<>();

    private ArrayList<String> steamList = new ArrayList<>();

    private ArrayList<String> garenaList = new ArrayList<>();

    private ArrayList<String> sevenElevenList = new ArrayList<>();

    private ArrayList<String> lazadaList = new ArrayList<>();

    private ArrayList<String> beepList = new ArrayList<>();

    private ArrayList<String> lazadaLoadSaverList = new ArrayList<>();

    ViewGroup rootView;

    private RewardsAdapter adapter;

    /**
     * Read and cast once, when the fragment object is created, from the static currentActivity.
     */
    CPSHome_Activity activity = (CPSHome_Activity) CPSHome_Activity.currentActivity;

    int itemsPerRow = 3;

    public RewardsFragment() {
        instance = this;
    }

    /**
     * The first argument is the service code (ErrorMessages.getServiceName) that StoreItemClickListener
     * switches on: Sodexo 0, Seven 1, Steam 2, Garena 3, SMS 4, Iflix 9, Buy 10, Beep 11, Lazada 12, Load 13.
     */
    private void addMenuItems() {
        adapter.addCardItem(0, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_15), getString(R.string.store_menu3), sodexoList);
        adapter.addCardItem(1, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_711), getString(R.string.store_menu8), sevenElevenList);
        adapter.addCardItem(2, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_22), getString(R.string.store_menu5), steamList);
        adapter.addCardItem(3, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_24), getString(R.string.store_menu6), garenaList);
        adapter.addCardItem(4, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_03), getString(R.string.store_menu1), bilisList);
        adapter.addCardItem(9, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_iflix), getString(R.string.store_menu_iflix), iflixList);
        // The Buy card (code 10) is given the LAZADALOADSAVER items.
        adapter.addCardItem(10, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_buy), getString(R.string.store_menu_buy), lazadaLoadSaverList);
        adapter.addCardItem(11, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_beep), getString(R.string.store_menu_beep), beepList);
        adapter.addCardItem(12, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_lazada), getString(R.string.store_menu7), lazadaList);
        adapter.addCardItem(13, ContextCompat.getDrawable(CPSHome_Activity.currentActivity, R.drawable.ps_str_load), getString(R.string.store_menu_load), loadList);
        // The notice text is added after the cards, so it follows them in the list.
        adapter.addTextItem(getString(R.string.store_str_noti));
    }

    /**
     * Returns false only when storeItems is still null; otherwise it copies items and returns
     * true. Neither caller shown here uses the result.
     */
    private boolean loadRewardData() {
        if (CommonConfig.storeItems == null) {
            Logger.logDebug(logTag, "data load return false");
            // The Handler is bound to the calling thread's looper, and the runnable receives this
            // fragment after 2000 ms.
            new Handler().postDelayed(new PendingPointsRunnable(this), 2000);
            return false;
        }
        for (int i = 0; i < CommonConfig.storeItems.size(); i++) {
            // A category string that matches no case is ignored. A null category would make the
            // string switch throw NullPointerException.
            switch (CommonConfig.storeItems.get(i).getCategory()) {
                case "BILIS":
                    // The size check makes the copy one-time. For example, if BILIS first supplies
                    // 3 items, a later refresh keeps those 3 even if storeItems changed, and a
                    // second BILIS entry in the same pass is skipped.
                    if (bilisList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            bilisList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "LOAD":
                    if (loadList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            loadList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "SODEXO":
                    if (sodexoList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            sodexoList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "IFLIX":
                    if (iflixList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            iflixList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "STEAM":
                    if (steamList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            steamList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "GARENA":
                    if (garenaList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            garenaList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "LAZADA":
                    if (lazadaList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            lazadaList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "SEVENELEVEN":
                    if (sevenElevenList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            sevenElevenList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "LAZADALOADSAVER":
                    if (lazadaLoadSaverList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            lazadaLoadSaverList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                case "BEEP":
                    if (beepList.size() <= 0)
                        for (int p = 0; p < CommonConfig.storeItems.get(i).getItems().length; p++)
                            beepList.add(CommonConfig.storeItems.get(i).getItems()[p]);
                    break;

                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Requires onCreateView to have run first, because adapter is only assigned there.
     */
    public void refresh() {
        loadRewardData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.cpsstore_rewards, container, false);
        LinearLayout llRoot = (LinearLayout) rootView.findViewById(R.id.llRewardsRoot);
        // The cast requires llRoot's parent in the layout to be a FrameLayout, or it throws
        // ClassCastException. The same params object is set back unchanged.
        FrameLayout.LayoutParams llRoot_Params = (FrameLayout.LayoutParams) llRoot.getLayoutParams();
        llRoot.setLayoutParams(llRoot_Params);

        // The adapter is built on the static CPSHome_Activity.currentActivity, not on this
        // fragment's own host.
        adapter = new RewardsAdapter(CPSHome_Activity.currentActivity);

        listView = (ListView) rootView.findViewById(R.id.lvRewards);
        listView.setAdapter(adapter);

        // Cards are added even when data is not loaded yet; in that case they start with empty
        // lists until refresh() fills them.
        loadRewardData();
        addMenuItems();

        return rootView;
    }
}
