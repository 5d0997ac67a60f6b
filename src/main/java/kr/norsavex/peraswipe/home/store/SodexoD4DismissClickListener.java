/*
 * Click handler that dismisses the D4 verify dialog and clears the field so its null checks see it
 * as closed. A repeated click does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SodexoD4DismissClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 sodexoD4;
    SodexoD4DismissClickListener(CPSStore_Sodexo_D4 sodexoD4) {
        this.sodexoD4 = sodexoD4;
    }
    @Override
    public void onClick(View view) {
        if (sodexoD4.verifyDialog != null) {
            sodexoD4.verifyDialog.dismiss();
            sodexoD4.verifyDialog = null;
        }
    }
}
