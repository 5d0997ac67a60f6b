package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoFinishClickListener2 implements View.OnClickListener {
    final CPSStore_Sodexo_D4 store;

    SodexoFinishClickListener2(CPSStore_Sodexo_D4 sodexo) {
        this.store = sodexo;
    }

    @Override
    public void onClick(View v) {
        // Closes only this screen. Other active activities stay open, unlike with the exit
        // listener.
        store.finish();
    }
}
