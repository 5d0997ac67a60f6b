/*
 * Restyles the store's tab strip each time the selected tab changes. Every tab is first reset to
 * the grey background, blue title without fake bold and hidden underline. Then the current tab's
 * title is made fake-bold and its tab_line is shown. Each tab view needs tab_tv_title and tab_line
 * children for these lookups.
 */
package kr.norsavex.peraswipe.home;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.Logger;

class TabChangeListener implements TabHost.OnTabChangeListener {
    final StoreFragment owner;

    TabChangeListener(StoreFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onTabChanged(String tabId) {
        Logger.logDebug("CPSHome_Store", "tabId : " + tabId + " // " + owner.tabHost.getTabWidget().getChildCount());

        for(int i = 0; i < owner.tabHost.getTabWidget().getChildCount(); i++) {
            owner.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.parseColor("#eaeaea")); // #eaeaea

            TextView tv = (TextView) owner.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_tv_title);
            tv.setTextColor(Color.parseColor("#2dbdef"));
            // AND with the inverted flag clears only FAKE_BOLD_TEXT_FLAG and keeps every other
            // paint flag; the OR applied to the current tab sets it the same way.
            tv.setPaintFlags(tv.getPaintFlags() & (~Paint.FAKE_BOLD_TEXT_FLAG));

            owner.tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_line).setVisibility(View.INVISIBLE);
        }

        owner.tabHost.getTabWidget().getChildAt(owner.tabHost.getCurrentTab()).setBackgroundColor(Color.parseColor("#eaeaea"));

        TextView tv = (TextView) owner.tabHost.getCurrentTabView().findViewById(R.id.tab_tv_title);
        tv.setTextColor(Color.parseColor("#2dbdef"));
        tv.setPaintFlags(tv.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        owner.tabHost.getCurrentTabView().findViewById(R.id.tab_line).setVisibility(View.VISIBLE);
    }
}
