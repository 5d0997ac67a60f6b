/*
 * Finishes only the D3 screen it was built with; other activities in the flow stay open.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LoadD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Load_D3 d3Store;
    LoadD3FinishClickListener(CPSStore_Load_D3 s){ d3Store = s; }
    @Override
    public void onClick(View v) {
        d3Store.finish();
    }
}
