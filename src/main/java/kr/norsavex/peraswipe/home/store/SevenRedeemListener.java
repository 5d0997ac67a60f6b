/*
 * Click handler for one redeem option in CPSStore_Seven, holding that option's list position and
 * code string. The request is sent only when featureEnabled is set, hasEnoughBalance accepts the
 * position and the helper reports a network. It records the choice through updateBalance, opens a
 * new progress dialog and sends the code as an int to getWebURL(52), with requestCallback taking
 * the reply. A disabled feature shows a maintenance toast.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class SevenRedeemListener implements View.OnClickListener {
    final String code;
    final int position;
    final CPSStore_Seven activity;

    SevenRedeemListener(CPSStore_Seven activity, int position, String code) {
        this.activity = activity;
        this.position = position;
        this.code = code;
    }

    public void onClick(View v) {
        if (this.activity.featureEnabled) {
            if (this.activity.hasEnoughBalance(this.position)) {
                if (this.activity.helper.getNetworkType(this.activity.getApplicationContext()) > 0) {
                    // The chosen peso label and points are kept before the request goes out.
                    this.activity.updateBalance(this.code, this.position);
                    LoadingDialog oldPg = this.activity.progressDialog;
                    // The new dialog replaces the field, so the redeem reply callback dismisses
                    // this one.
                    this.activity.progressDialog = LoadingDialog.createProgressDialog(this.activity, "", "", true, true, null);
                    // Integer.parseInt requires code to be a plain integer string; anything else
                    // throws from the click.
                    this.activity.sendStringRequest(this.activity.getApplicationContext(), Integer.parseInt(this.code), this.activity.requestCallback, CPSCommon_JNI.getInstance().getWebURL(52));
                    return;
                }
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
                return;
            }
            // With too low a balance, this listener returns without any toast of its own.
            return;
        }
        Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.store_menu8) + this.activity.getString(R.string.store_err_under_maintenance), Toast.LENGTH_LONG).show();
    }
}
