/*
 * Click handler that dismisses and clears the Iflix load dialog. When the field is already null,
 * the click has no effect.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixDismissClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 iflix;
    IflixDismissClickListener(CPSStore_Iflix_D4 iflix) {
        this.iflix = iflix;
    }
    @Override
    public void onClick(View view) {
        if (iflix.loadDialog != null) {
            iflix.loadDialog.dismiss();
            iflix.loadDialog = null;
        }
    }
}
