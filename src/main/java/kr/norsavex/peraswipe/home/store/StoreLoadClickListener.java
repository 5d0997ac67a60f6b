/*
 * Click handler for one redeemable entry on CPSStore_Load, holding that entry's list position and
 * page number. It refuses with E309 when the server is disabled and does nothing when the balance
 * is too low. Otherwise it confirms the redeem, shows a progress dialog and sends the request,
 * whose reply goes to load.loadListener.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

class StoreLoadClickListener implements View.OnClickListener {
    final CPSStore_Load load;
    final int position;
    final String pageNo;

    StoreLoadClickListener(CPSStore_Load load1, int pos, String page) {
        load = load1;
        position = pos;
        pageNo = page;
    }

    @Override
    public void onClick(View v) {
        // The E309 message is built with service number 13 by getErrorMessageWithService.
        if (!load.serverEnabled) {
            Toast.makeText(load.getApplicationContext(),
                    ErrorMessages.getInstance().getErrorMessageWithService(load.getApplicationContext(), "E309", 13), Toast.LENGTH_LONG).show();
            return;
        }
        // hasSufficientBalance decides for this position, and this method shows no message when it
        // returns false.
        if (load.hasSufficientBalance(position)) {
            if (load.prefs.getNetworkType(load.getApplicationContext()) > 0) {
                load.confirmRedeem(pageNo, position);
                load.dialog = LoadingDialog.createProgressDialog(load, "", "", true, true, null);
                // pageNo is parsed as an int for the request, so it has to hold digits.
                load.sendRequest(load.getApplicationContext(), Integer.parseInt(pageNo), load.loadListener, CPSCommon_JNI.getInstance().getWebURL(11));
            } else {
                Toast.makeText(load.getApplicationContext(), load.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
