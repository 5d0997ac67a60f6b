/*
 * Handles a tap on a limited Garena store item. A disabled store shows the E309 service message,
 * and an item that fails hasEnoughPoints is dropped silently. With a network connection, the click
 * records the chosen item, shows a progress dialog held in menuHolder, and sends the redeem
 * request; the reply goes to the store's callback, not to this listener.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

/**
 * Click listener that redeems a limited item in CPSStore_Garena.
 */
class GarenaRedeemClickListener implements View.OnClickListener {
    /**
     * itemIndex selects the entry for the points check and the pointItem update; itemId is the
     * same item's id, sent as an int in the request.
     */
    final CPSStore_Garena store;
    final int itemIndex;
    final String itemId;

    GarenaRedeemClickListener(CPSStore_Garena store, int itemIndex, String itemId) {
        this.store = store;
        this.itemIndex = itemIndex;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        if (!store.enabled) {
            Toast.makeText(store.getApplicationContext(),
                    ErrorMessages.getInstance().getErrorMessageWithService(store
                            .getApplicationContext(),
                            "E309", 3),
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (!store.hasEnoughPoints(itemIndex)) {
            return;
        }

        // A network type above zero counts as connected; zero or below shows only the short
        // connection toast and sends nothing.
        if (store.screenUtil.getNetworkType(
                store.getApplicationContext()) > 0) {
            store.updatePointItem(itemId, itemIndex);
            store.menuHolder = LoadingDialog.createProgressDialog(
                    store, "", "", true, true, null);
            // Integer.parseInt throws on a non-numeric itemId, after pointItem has already been
            // updated.
            store.requestRedeem(
                    store.getApplicationContext(),
                    Integer.parseInt(itemId),
                    store.callback,
                    CPSCommon_JNI.getInstance()
                            .getWebURL(47));
        } else {
            Toast.makeText(store.getApplicationContext(),
                    store.getString(R.string.com_unable_conn_svr),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
