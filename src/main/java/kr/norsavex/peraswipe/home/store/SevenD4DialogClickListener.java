/*
 * Closes the SMS dialog on click and sets its field to null, so a second click finds null and does
 * nothing.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class SevenD4DialogClickListener implements View.OnClickListener {
    final CPSStore_Seven_D4 sevenD4Store;
    SevenD4DialogClickListener(CPSStore_Seven_D4 s) { sevenD4Store = s; }

    @Override
    public void onClick(View v) {
        if(sevenD4Store.smsDialog != null) {
            sevenD4Store.smsDialog.dismiss();
            sevenD4Store.smsDialog = null;
        }
    }
}
