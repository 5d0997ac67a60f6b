/*
 * Click handler that starts the Beep OTP request after a chain of guards. A repeated tap, a
 * request already in flight, no network or invalid card input each stop it before anything is
 * sent. On success it stores the typed card number on the activity, calls requestOtp, and shows
 * the loading dialog with the product name.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class BeepSendOtpClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 beep;
    BeepSendOtpClickListener(CPSStore_Beep_D4 beep) {
        this.beep = beep;
    }
    @Override
    public void onClick(View view) {
        if (beep.prefs.isRepeatedTap()) {
            return;
        }
        if (CPSStore_Beep_D4.loadInProgress) {
            Toast.makeText(beep.getApplicationContext(), beep.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            return;
        }
        if (beep.prefs.getNetworkType(beep.getApplicationContext()) <= 0) {
            Toast.makeText(beep.getApplicationContext(), beep.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            return;
        }
        // The card number field is taken as the second child of inputLayout, so changing that
        // layout's child order breaks this lookup.
        EditText etTemp = (EditText) beep.inputLayout.getChildAt(1);
        if (!beep.isValidInput(etTemp.getText().toString())) {
            return;
        }
        beep.cardNumber = etTemp.getText().toString();
        beep.requestOtp();
        beep.loadDialog.show();
        beep.loadDialog.addTextLine(beep.getString(R.string.load_dialog_load_v217_contents3));
        beep.loadDialog.addTextLine("");
        beep.loadDialog.addColoredTextLine(beep.pointItem.getProductName(), "", "15", "424242", "center");
    }
}
