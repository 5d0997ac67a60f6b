/*
 * Click handler that closes the not-received-SMS dialog if present, then opens the SMS
 * verification support page with an ACTION_VIEW intent. The system resolves that intent to a
 * browser or another app that can view it.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsHelpClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 store;

    SmsHelpClickListener(CPSStore_Iflix_D4 iflix) {
        this.store = iflix;
    }

    @Override
    public void onClick(View v) {
        if (store.notReceivedSmsDialog != null) {
            store.notReceivedSmsDialog.dismiss();
            store.notReceivedSmsDialog = null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards.example/support/smsverification/"));
        store.startActivity(intent);
    }
}
