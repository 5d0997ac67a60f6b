/*
 * Closes CPSStore_Load by finishing the activity when the attached view is clicked.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LoadCloseListener implements View.OnClickListener {
    final CPSStore_Load activity;

    LoadCloseListener(CPSStore_Load activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.finish();
    }
}
