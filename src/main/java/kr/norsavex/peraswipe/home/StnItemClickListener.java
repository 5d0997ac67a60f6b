/*
 * List-row click handler for StationFragment that records the tapped position in selectedIndex and
 * opens the mechanics dialog for that row's actionCode.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.AdapterView;

import kr.norsavex.peraswipe.common.Logger;

class StnItemClickListener implements AdapterView.OnItemClickListener {
    final StationFragment stn;

    StnItemClickListener(StationFragment stn) { this.stn = stn; }

    @Override
    public void  onItemClick(AdapterView<?> parent, View v, int position, long id) {
        Logger.logDebug("CPSHome_STN", "[onItemClick] arSrc.size() : " + StationFragment.items.size()
                + " / pos : " + position);
        try {
            if (StationFragment.items != null && StationFragment.items.size() > 0) {
                final String label = StationFragment.items.get(position).actionCode;

                // Rows whose entry in stn.types is empty do nothing; types must line up index for
                // index with items.
                if (!stn.types.get(position).equals("")) {
                    // Set before the dialog opens so FacebookLockClickListener later reads the
                    // same row.
                    stn.selectedIndex = position;
                    stn.showMechanicsDialog(label);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // A position beyond items or types, e.g. position 3 when types holds three entries,
            // lands here and is only logged.
            Logger.logDebug("CPSHome_STN", "[mListViewStn] onItemClick : IndexOutOfBoundsException!!!");
        }
    }
}
