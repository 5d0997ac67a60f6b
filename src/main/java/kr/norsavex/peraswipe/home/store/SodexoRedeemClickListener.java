/*
 * Starts a redemption for one item. It stops with a message when the store is inactive. It then
 * needs enough points and a network before it saves the selection, shows a loading dialog and
 * sends the item request.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

/**
 * Redeem click listener
 */
class SodexoRedeemClickListener implements View.OnClickListener {
    final CPSStore_Sodexo store;
    final int itemType;
    final String itemId;

    SodexoRedeemClickListener(CPSStore_Sodexo store, int itemType, String itemId) {
        this.store = store;
        this.itemType = itemType;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        if (!store.isActive) {
            Toast.makeText(store.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(store.getApplicationContext(), "E309", 0), Toast.LENGTH_LONG).show();
            return;
        }
        // When points are short, this method shows nothing.
        if (store.hasSufficientPoints(itemType)) {
            if (store.userInfoStore.getNetworkType(store.getApplicationContext()) > 0) {
                store.storeSelection(itemId, itemType);
                // Stored in the field that SodexoLimitedRedeemCallback.onResult dismisses and
                // clears.
                store.loadingDialog = LoadingDialog.createProgressDialog(store, "", "", true, true, null);
                String phpUrl = CPSCommon_JNI.getInstance().getWebURL(46);
                // itemId must hold decimal integer text, because it is parsed here to build the
                // request.
                store.requestItem(store.getApplicationContext(), Integer.parseInt(itemId), store.itemCallback, phpUrl);
            } else {
                Toast.makeText(store.getApplicationContext(), store.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
