/*
 * Click handler that dismisses the failed-number dialog and clears its field, so later null checks
 * treat it as closed. A second click does nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixDialogDismissClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 iflix;
    IflixDialogDismissClickListener(CPSStore_Iflix_D4 iflix) {
        this.iflix = iflix;
    }
    @Override
    public void onClick(View view) {
        if (iflix.numberFailedDialog != null) {
            iflix.numberFailedDialog.dismiss();
            iflix.numberFailedDialog = null;
        }
    }
}
