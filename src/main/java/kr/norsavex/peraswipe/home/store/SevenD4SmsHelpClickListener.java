/*
 * Closes the SMS dialog if it is open, then starts an ACTION_VIEW intent for the SMS verification
 * help page, which lets the system pick the app that opens the web address.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SevenD4SmsHelpClickListener implements View.OnClickListener {
    final CPSStore_Seven_D4 sevenD4Store;
    SevenD4SmsHelpClickListener(CPSStore_Seven_D4 s){  sevenD4Store = s;  }

    @Override
    public void onClick(View v) {
        if(sevenD4Store.smsDialog != null) {
            sevenD4Store.smsDialog.dismiss();
            sevenD4Store.smsDialog = null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewardapp.example/support/smsverification/"));
        sevenD4Store.startActivity(intent);
    }
}
