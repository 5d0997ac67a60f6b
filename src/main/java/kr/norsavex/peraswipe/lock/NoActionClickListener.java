/*
 * Sends the unlock point on every click. Only when the current ad's adType is "n" does it dismiss
 * infoDialog and pass "n" to onOptionSelected; other types leave the dialog open.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

class NoActionClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    NoActionClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        fragment.sendUnlockPoint();

        String strAdType = fragment.lockData.queue.get(fragment.currentIndex).adType;
        if (strAdType.equals("n")) {
            fragment.infoDialog.dismiss();
            fragment.onOptionSelected("n");
        }
    }
}
