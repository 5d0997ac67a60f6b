/*
 * Click listener that only dismisses the bottom fragment's mechanicsDialog; no point is sent and
 * the activity stays open.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    CloseClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        fragment.mechanicsDialog.dismiss();
    }
}
