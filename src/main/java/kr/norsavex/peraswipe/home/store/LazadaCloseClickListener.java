/*
 * Finishes only the owning CPSStore_Lazada_D4 activity on tap; unlike ExitAppClickListener, it
 * leaves the dialog and other activities alone.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LazadaCloseClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 owner;

    LazadaCloseClickListener(CPSStore_Lazada_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.finish();
    }
}
