/*
 * Handles a tap on a limited Steam store item. A disabled store shows the E309 service message,
 * and an item that fails hasEnoughPoints is dropped silently. With a network connection, the click
 * starts the store's security check for the item, opens a progress dialog, and sends the limited
 * redeem request. SteamLimitedRedeemCallback, reached through store.callback, handles the reply.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

/**
 * Click listener that redeems a limited item in CPSStore_Steam.
 */
class SteamRedeemClickListener implements View.OnClickListener {
    /**
     * itemIndex is used for the points check and the security check; itemId identifies the item
     * and is sent as an integer.
     */
    final CPSStore_Steam store;
    final int itemIndex;
    final String itemId;

    SteamRedeemClickListener(CPSStore_Steam store, int itemIndex, String itemId) {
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
                            "E309", 2),
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (!store.hasEnoughPoints(itemIndex)) {
            return;
        }

        if (store.screenUtil.getNetworkType(
                store.getApplicationContext()) > 0) {
            // The security check starts before the progress dialog and the request.
            // SteamLimitedRedeemCallback dismisses and clears progressDialog when the reply arrives.
            store.createAndStartSecurityCheck(itemId, itemIndex);
            store.progressDialog = LoadingDialog.createProgressDialog(
                    store, "", "", true, true, null);
            // itemId goes through Integer.parseInt, so it must hold a decimal integer such as
            // "42"; the request is sent to the URL from getWebURL(50).
            store.limitedRedeem(
                    store.getApplicationContext(),
                    Integer.parseInt(itemId),
                    store.callback,
                    CPSCommon_JNI.getInstance()
                            .getWebURL(50));
        } else {
            // toast for unable_to_connect_to_server
            Toast.makeText(store.getApplicationContext(),
                    store.getString(R.string.com_unable_conn_svr),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
