/*
 * Back-button handler for the history screen; any click finishes the CPSHome_History activity
 * passed in at construction.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class HistoryBackClickListener implements View.OnClickListener {
    final CPSHome_History history;

    HistoryBackClickListener(CPSHome_History cPSHome_History) {
        this.history = cPSHome_History;
    }

    @Override
    public void onClick(View v) {
        this.history.finish();
    }
}
