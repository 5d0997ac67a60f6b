/*
 * Click handler that opens CPSLock_Facebook for the station item at StationFragment.selectedIndex,
 * passing its label, title, target URL and points as intent extras.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.lock.CPSLock_Facebook;

class FacebookLockClickListener implements View.OnClickListener {
    final StationFragment stn;

    FacebookLockClickListener(StationFragment stn) { this.stn = stn; }

    @Override
    public void onClick(View v) {
        // StnItemClickListener sets selectedIndex before it opens the mechanics dialog, so this is
        // the tapped row.
        StationFragment.StationItem item = StationFragment.items.get(stn.selectedIndex);
        // The like dialog closes even when the item is null and nothing is launched.
        stn.likeDialog.dismiss();

        if (item != null) {
            String adIdStr = item.label;
            String adName = item.title;
            String adUrl = item.targetUrl;
            String point = item.points;
            Intent mechanic = new Intent(stn.activity, CPSLock_Facebook.class);
            // These extra keys must match the ones the receiving activity reads.
            mechanic.putExtra("adId", adIdStr);
            mechanic.putExtra("adName", adName);
            mechanic.putExtra("adUrl", adUrl);
            mechanic.putExtra("point", point);
            stn.startActivity(mechanic);
        }
    }
}
