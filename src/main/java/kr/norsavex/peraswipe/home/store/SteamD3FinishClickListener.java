/*
 * Click handler that finishes the CPSStore_Steam_D3 screen it was built with.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Steam_D3 store;

    SteamD3FinishClickListener(CPSStore_Steam_D3 steamD3) {
        store = steamD3;
    }

    public void onClick(View v) {
        store.finish();
    }
}
