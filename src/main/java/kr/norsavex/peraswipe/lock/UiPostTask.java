/*
 * Can run on any thread and hands its work to a TextUpdateTask on the activity's UI thread.
 */
package kr.norsavex.peraswipe.lock;

class UiPostTask implements Runnable {
    final CPSLock_Activity activity;

    UiPostTask(CPSLock_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new TextUpdateTask(this));
    }
}
