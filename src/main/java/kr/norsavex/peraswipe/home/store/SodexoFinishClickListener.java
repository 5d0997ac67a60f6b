/*
 * Click handler that only finishes the Sodexo screen, so the back stack returns to the screen
 * beneath it.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoFinishClickListener implements View.OnClickListener {
    final CPSStore_Sodexo sodexo;
    SodexoFinishClickListener(CPSStore_Sodexo sodexo) {
        this.sodexo = sodexo;
    }
    @Override
    public void onClick(View view) {
        sodexo.finish();
    }
}
