/*
 * Handles a tap on the redeem button of one Beep item. It passes three gates in order: the owner's
 * service flag, the owner's canRedeem check for this index, and a network type above zero. Only
 * then does it record the selected item, open a progress dialog and send the limited-redeem
 * request. The reply goes to the owner's redeemCallback.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

class BeepRedeemClickListener implements View.OnClickListener {
    private final CPSStore_Beep owner;
    private final int index;
    private final String itemCode;

    BeepRedeemClickListener(CPSStore_Beep owner, int index, String itemCode) {
        this.owner = owner;
        this.index = index;
        this.itemCode = itemCode;
    }

    @Override
    public void onClick(View v) {
        // When the service is off, only the E309 message is shown, and canRedeem is never
        // consulted.
        if (!owner.serviceEnabled) {
            Toast.makeText(owner.getApplicationContext(),
                    ErrorMessages.getInstance().getErrorMessageWithService(
                            owner.getApplicationContext(), "E309", 11), Toast.LENGTH_LONG).show();
        } else if (owner.canRedeem(index)) {
            // A network type of zero or below shows the cannot-connect toast and sends nothing.
            if (owner.networkUtil.getNetworkType(owner.getApplicationContext()) > 0) {
                owner.setSelectedItem(itemCode, index);
                // The dialog is stored on the owner so that the reply handler can dismiss it and
                // clear the field.
                owner.progressDialog = LoadingDialog.createProgressDialog(owner, "", "", true, true, null);
                // itemCode must hold a decimal integer, because Integer.parseInt throws
                // NumberFormatException on anything else.
                owner.requestLimitedRedeem(owner.getApplicationContext(), Integer.parseInt(itemCode),
                        owner.redeemCallback, CPSCommon_JNI.getInstance().getWebURL(53));
            } else {
                Toast.makeText(owner.getApplicationContext(),
                        owner.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
