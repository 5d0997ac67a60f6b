/*
 * Closes CPSStore_Steam_D4 by finishing the activity when the attached view is clicked.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamCloseListener implements View.OnClickListener {
    final CPSStore_Steam_D4 activity;

    SteamCloseListener(CPSStore_Steam_D4 activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        this.activity.finish();
    }
}
