/*
 * Click listener that only dismisses the bottom fragment's infoDialog; no point is sent and the
 * activity stays open.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    DismissClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        fragment.infoDialog.dismiss();
    }
}
