/*
 * Click handler for one redeemable list item, built with the item's position and ID. It refuses
 * while the store is disabled, lets checkBalance decide by position, and requires a network. When
 * all checks pass it saves the chosen item, shows a fresh progress dialog and sends the redeem
 * request. The reply goes to the store's resultCallback.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class LazadaRedeemClickListener implements View.OnClickListener {
    final CPSStore_Lazada store;
    final int position;
    final String itemId;

    LazadaRedeemClickListener(CPSStore_Lazada lazada, int position, String itemId) {
        this.store = lazada;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        // When the store is disabled, it shows the menu name joined with the maintenance notice as
        // one long toast and stops.
        if (!store.isEnabled) {
            Toast.makeText(store.getApplicationContext(),
                    store.getString(R.string.store_menu7) + store.getString(R.string.store_err_under_maintenance), Toast.LENGTH_LONG).show();
            return;
        }

        // When checkBalance returns false, this handler does nothing further.
        if (store.checkBalance(position)) {
            if (store.prefs.getNetworkType(store.getApplicationContext()) > 0) {
                // save pointItem
                store.setPointItemValues(itemId, position);

                // request
                if (store.loadingDialog != null) {
                    store.loadingDialog.dismiss();
                    // Any existing loading dialog is dismissed before a new one replaces it, so no
                    // dialog is left showing without a reference.
                    store.loadingDialog = LoadingDialog.createProgressDialog(store, "", "", true, true, null);
                } else {
                    store.loadingDialog = LoadingDialog.createProgressDialog(store, "", "", true, true, null);
                }
                // itemId must be a decimal integer string, otherwise Integer.parseInt throws
                // NumberFormatException after the loading dialog is already showing.
                store.sendRequest(store.getApplicationContext(), Integer.parseInt(itemId), store.resultCallback, CPSCommon_JNI.getInstance().getWebURL(51));
            } else {
                Toast.makeText(store.getApplicationContext(), store.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
