package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SteamFinishClickListener2 implements View.OnClickListener {
    final CPSStore_Steam_D3 store;

    SteamFinishClickListener2(CPSStore_Steam_D3 steamD3) {
        store = steamD3;
    }

    public void onClick(View v) {
        // This closes only this screen. Tracked activities stay open.
        store.finish();
    }
}
