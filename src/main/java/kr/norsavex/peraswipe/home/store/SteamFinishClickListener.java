/*
 * Click handler that finishes the CPSStore_Steam activity it was created with.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamFinishClickListener implements View.OnClickListener {
    final CPSStore_Steam steamStore;

    SteamFinishClickListener(CPSStore_Steam activity) {
        this.steamStore = activity;
    }

    @Override
    public void onClick(View v) {
        // Close activity
        steamStore.finish();
    }
}
