/*
 * Finishes the D3 screen it was built with when the view is clicked, leaving earlier activities of
 * the flow open.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SevenD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Seven_D3 sevenD3Store;
    SevenD3FinishClickListener(CPSStore_Seven_D3 s){ sevenD3Store = s; }

    @Override
    public void onClick(View v) {
        sevenD3Store.finish();
    }
}
