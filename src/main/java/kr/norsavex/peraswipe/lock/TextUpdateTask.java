/*
 * Refreshes the lock screen's point labels. The release text shows the plus prefix followed by a
 * zero-addition point value and is animated. The lock visuals get the selected queue item's point
 * addition, or zero when the selection falls outside the queue. It calls updateLockVisuals with
 * true as the last argument, where applyCompensation passes false.
 */
package kr.norsavex.peraswipe.lock;

import kr.norsavex.peraswipe.R;

class TextUpdateTask implements Runnable {
    final UiPostTask postTask;

    TextUpdateTask(UiPostTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        // A zero addition makes formatPoint return the base value for the current expiry and limit
        // state.
        String pointStr1 = postTask.activity.getString(R.string.com_plus);
        pointStr1 += postTask.activity.pointManager.formatPoint(
                postTask.activity.getApplicationContext(), 0,
                postTask.activity.isPeriodExpired(), postTask.activity.isPointLimitReached());
        // The text is set and animated only when it is longer than one character; otherwise it is
        // cleared.
        if (pointStr1.length() > 1) {
            postTask.activity.releasePointText.setText(pointStr1);
            postTask.activity.releasePointText.startAnimation(postTask.activity.bonusPtsAnimAlt);
        } else {
            postTask.activity.releasePointText.setText("");
        }

        String pointStr2;
        // The selected item's addition is used only when the index falls inside the queue.
        if (postTask.activity.slotManager.queue.size() > 0 &&
                postTask.activity.slotManager.queue.size() > postTask.activity.slotManager.selectedIndex) {
            pointStr2 = postTask.activity.getString(R.string.com_plus);
            pointStr2 += postTask.activity.pointManager.formatPoint(
                    postTask.activity.getApplicationContext(),
                    postTask.activity.slotManager.queue.get(postTask.activity.slotManager.selectedIndex).ptAddition,
                    postTask.activity.isPeriodExpired(), postTask.activity.isPointLimitReached());
        } else {
            pointStr2 = postTask.activity.getString(R.string.com_plus);
            pointStr2 += postTask.activity.pointManager.formatPoint(
                    postTask.activity.getApplicationContext(), 0,
                    postTask.activity.isPeriodExpired(), postTask.activity.isPointLimitReached());
        }

        // Skips the update when the string is no longer than one character.
        if (pointStr2.length() > 1) {
            postTask.activity.updateLockVisuals(pointStr2,
                    postTask.activity.slotManager.queue.get(postTask.activity.slotManager.selectedIndex).adType, true);
        }
    }
}
