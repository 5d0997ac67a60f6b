/*
 * Pager listener that reacts to each page selection on CPSHome_Activity. It records the page,
 * updates the tab icons and logs Store, STN and Settings visits to FirebaseUserTracker. It then
 * toggles the tvHomeNetErr banner from the network type and shows the saved point total on the
 * page that displays it.
 */
package kr.norsavex.peraswipe.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.FirebaseUserTracker;

class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final CPSHome_Activity homeActivity;

    /**
     * 생성자
     * @param homeActivity Main 스크린 (CPSHome_Activity)
     */
    HomePageChangeListener(CPSHome_Activity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {

        // currentPage is shared state: NetworkChangeReceiver reads it to decide which fragments to
        // refresh.
        homeActivity.currentPage = position;
        homeActivity.updateTabIcons(homeActivity.currentPage);

        switch(position) {

            case 0 :
                //Home Screen
                break;
            case 1 : //Store
                FirebaseUserTracker.getInstance().logContentSelect("STR");
                break;
            case 2 :
                FirebaseUserTracker.getInstance().logContentSelect("STN");
                break;
            case 3 : //Settings
                FirebaseUserTracker.getInstance().logContentSelect("SET");
                break;
        }

        CommonUtils utils = new CommonUtils();

        int netConnTp = utils.getNetworkType(homeActivity.getApplicationContext());
        // A network type above zero counts as connected; zero or below shows the banner.
        if(netConnTp > 0) {
            homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.INVISIBLE);
        } else {
            homeActivity.findViewById(R.id.tvHomeNetErr).setVisibility(View.VISIBLE);
        }

        String point = utils.getStringPreference(homeActivity.getApplicationContext(),"curPoint");
        int present_point;
        // An empty saved value counts as 0. Any other text must parse as an int, so "12345" shows
        // as 12,345P on Home in a locale that groups digits with commas.
        if(!point.equals("")) {
            present_point = Integer.parseInt(point);
        } else {
            present_point = 0;
        }

        if(position == 0) { //Home

            // This listener only ever shows the new icon and never hides it.
            if(homeActivity.noticeShown) homeActivity.setNewIcon.setVisibility(View.VISIBLE); //총 포인트 옆에 New Icon을 노출한다.

            TextView presentPoint = (TextView) homeActivity.findViewById(R.id.textViewPoint);
            presentPoint.setText(String.format("%,d",present_point)+"P");
        } else if(position == 1) { //Store
            TextView totalpoints = (TextView)homeActivity.findViewById(R.id.textViewPoint2);
            totalpoints.setText(String.format("%,d", present_point));
            // Only selecting Store copies the total into CommonConfig.defaultCount, so that value
            // stays stale until Store is shown again. Page 3 gets no point update at all.
            CommonConfig.defaultCount = present_point;
        } else if(position == 2) {
            TextView totalpoints = (TextView)homeActivity.findViewById(R.id.tvStnTotalPts);
            totalpoints.setText(String.format("%,d", present_point));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
