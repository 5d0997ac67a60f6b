/*
 * Refresh step for the history list: it appends two fixed HistoryItem entries to the activity's
 * items, puts a new adapter over that list and stops the swipe-refresh spinner.
 */
package kr.norsavex.peraswipe.home;

class HistoryLoadRunnable implements Runnable {
    final CPSHome_History history;

    HistoryLoadRunnable(CPSHome_History cPSHome_History) {
        this.history = cPSHome_History;
    }

    @Override
    public void run() {
        // The old adapter is notified before the items are added, so the new adapter set below is
        // what shows them. Each run appends the same two entries again, so every refresh grows the
        // list by two.
        this.history.adapter.notifyDataSetChanged();
        this.history.lastItem = this.history.new HistoryItem("Event", "testuser01", "13:08pm", "09.15.2016", "+100");
        this.history.items.add(this.history.lastItem);
        this.history.lastItem = this.history.new HistoryItem("Event???", "testuser01", "13:08pm", "09.15.2016", "+120");
        this.history.items.add(this.history.lastItem);
        this.history.adapter = this.history.new HistoryAdapter(this.history.getApplicationContext(), this.history.items);
        this.history.listView.setAdapter(this.history.adapter);
        this.history.refreshLayout.setRefreshing(false);
    }
}
