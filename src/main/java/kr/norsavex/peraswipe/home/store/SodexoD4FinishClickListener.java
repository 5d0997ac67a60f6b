/*
 * Click handler that finishes the store activity it was built with and does nothing else.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoD4FinishClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 store;

    SodexoD4FinishClickListener(CPSStore_Sodexo_D4 sodexo) {
        this.store = sodexo;
    }

    @Override
    public void onClick(View v) {
        store.finish();
    }
}
