/*
 * Passes the redeem tap through four checks: a repeat-tap check, a shared pending-request flag,
 * network availability and email validation. Only after all of them does it record the email and
 * open the load dialog with its message lines.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

/**
 * Redeem button click listener
 */
class IflixRedeemClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 store;

    IflixRedeemClickListener(CPSStore_Iflix_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View v) {

        if (store.prefs.isRepeatedTap()) {
            // do nothing
        } else {
            // The flag is static, so a request started from any instance of the screen blocks new
            // taps until it is cleared.
            if (CPSStore_Iflix_D4.requestPending) { // request is processing
                Toast.makeText(store.getApplicationContext(), store.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            } else { // proceed with request
                if (store.prefs.getNetworkType(store.getApplicationContext()) > 0) {
                    // Child 1 of the email row must be the EditText; any other view type there
                    // throws ClassCastException.
                    final EditText emailEt = ((EditText) store.emailRow.getChildAt(1));

                    // When validateEmail returns false, nothing further runs in this method.
                    if (CPSStore_Iflix_D4.validateEmail(store, emailEt.getText().toString())) {
                        store.soEmail = emailEt.getText().toString();

                        // The dialogs are rebuilt on every accepted tap, before the load dialog is
                        // shown and filled line by line.
                        store.createDialogs();

                        store.loadDialog.show();
                        store.loadDialog.addTextLine(store.getString(R.string.load_dialog_load_v217_contents3));
                        store.loadDialog.addTextLine("");

                        store.loadDialog.addColoredTextLine(store.pointItem.l(), "", "15", "424242", "center");

                    }
                } else {
                    Toast.makeText(store.getApplicationContext(), store.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
                } // network not available
            }
        }
    }
}
