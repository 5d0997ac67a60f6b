/*
 * Click handler that finishes the Sodexo D3 screen, taking the user back to the previous screen in
 * the stack.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoD3FinishClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D3 sodexoD3;
    SodexoD3FinishClickListener(CPSStore_Sodexo_D3 sodexoD3) {
        this.sodexoD3 = sodexoD3;
    }
    @Override
    public void onClick(View view) {
        sodexoD3.finish();
    }
}
