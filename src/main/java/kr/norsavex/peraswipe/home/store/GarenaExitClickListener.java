/*
 * Click handler that ends the CPSStore_Garena_D4 screen it was created with by calling finish on
 * it.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class GarenaExitClickListener implements View.OnClickListener {
    final CPSStore_Garena_D4 store;

    GarenaExitClickListener(CPSStore_Garena_D4 garenaD4) {
        store = garenaD4;
    }

    @Override
    public void onClick(View v) {
        store.finish();
    }
}
