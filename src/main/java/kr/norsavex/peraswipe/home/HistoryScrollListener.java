/*
 * Allows pull-to-refresh on the history list only when the list has reached its end. onScroll
 * stores in the shared loading flag whether the last item is visible. onScrollStateChanged enables
 * the refresh layout only when scrolling has stopped with that flag set.
 */
package kr.norsavex.peraswipe.home;

import android.widget.AbsListView;

import kr.norsavex.peraswipe.common.FirebaseUserTracker;

class HistoryScrollListener implements AbsListView.OnScrollListener {
    final CPSHome_History history;

    HistoryScrollListener(CPSHome_History cPSHome_History) {
        this.history = cPSHome_History;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: 20 items with first visible 15 and 5 visible gives 20, which is not below 20,
        // so loading becomes true; an empty list always clears it.
        if (totalItemCount <= 0 || firstVisibleItem + visibleItemCount < totalItemCount) {
            this.history.loading = false;
        } else {
            this.history.loading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // State 0 is SCROLL_STATE_IDLE; every stop is logged as a history_scroll content event.
        if (scrollState == 0) {
            FirebaseUserTracker.getInstance().logContentSelect("history_scroll");
        }
        if (scrollState == 0 && this.history.loading) {
            this.history.refreshLayout.setEnabled(true);
            return;
        }
        this.history.refreshLayout.setEnabled(false);
    }
}
