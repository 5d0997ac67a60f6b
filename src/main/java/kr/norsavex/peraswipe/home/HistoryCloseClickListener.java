/*
 * Close-button handler for the history screen; like the back handler, a click finishes the history
 * activity.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class HistoryCloseClickListener implements View.OnClickListener {
    final CPSHome_History history;

    HistoryCloseClickListener(CPSHome_History cPSHome_History) {
        this.history = cPSHome_History;
    }

    @Override
    public void onClick(View v) {
        this.history.finish();
    }
}
