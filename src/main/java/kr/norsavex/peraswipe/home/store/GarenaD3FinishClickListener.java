/*
 * Click handler that closes the CPSStore_Garena_D3 screen it was created for by calling its finish
 * method.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Garena_D3 store;

    GarenaD3FinishClickListener(CPSStore_Garena_D3 garenaD3) {
        store = garenaD3;
    }

    public void onClick(View v) {
        store.finish();
    }
}
