package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaFinishClickListener2 implements View.OnClickListener {
    final CPSStore_Garena_D3 store;

    GarenaFinishClickListener2(CPSStore_Garena_D3 garenaD3) {
        store = garenaD3;
    }

    public void onClick(View v) {
        // This closes only this screen. Tracked activities stay open.
        store.finish();
    }
}
