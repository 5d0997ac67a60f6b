/*
 * Click handler for one SMS redeem option, holding that option's index and its point amount as
 * text. It refuses with an E309 message while showInfo is false, and does nothing when
 * checkBalance rejects the index. Without a network it stops with a toast. Otherwise it saves the
 * points, opens a progress dialog, and sends the request to URL index 48 with listListener as the
 * callback.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;

class SmsRedeemClickListener implements View.OnClickListener {
    final CPSStore_SMS sms;
    final int index;
    final String points;
    SmsRedeemClickListener(CPSStore_SMS sms, int index, String points) {
        this.sms = sms;
        this.index = index;
        this.points = points;
    }
    @Override
    public void onClick(View view) {
        if (!sms.showInfo) {
            Toast.makeText(sms.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(sms.getApplicationContext(), "E309", 4), Toast.LENGTH_LONG).show();
            return;
        }
        if (sms.checkBalance(index)) {
            if (sms.prefs.getNetworkType(sms.getApplicationContext()) <= 0) {
                Toast.makeText(sms.getApplicationContext(), sms.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
                return;
            }
            sms.savePoint(points, index);
            sms.progressDialog = LoadingDialog.createProgressDialog(sms, "", "", true, true, null);
            // parseInt throws NumberFormatException if points is not a plain integer, and by then
            // savePoint has already run.
            sms.sendRequest(sms.getApplicationContext(), Integer.parseInt(points), sms.listListener, CPSCommon_JNI.getInstance().getWebURL(48));
        }
    }
}
