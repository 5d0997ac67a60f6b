/*
 * Click handler that closes the SMS-not-received dialog if it is open and opens the SMS
 * verification support page.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class GarenaSmsHelpListener implements View.OnClickListener {
    final CPSStore_Garena_D4 store;

    GarenaSmsHelpListener(CPSStore_Garena_D4 garenaD4) {
        store = garenaD4;
    }

    @Override
    public void onClick(View v) {
        // close dialog
        if (store.smsNotReceivedDialog != null) {
            store.smsNotReceivedDialog.dismiss();
            store.smsNotReceivedDialog = null;
        }

        // The support page is opened with an ACTION_VIEW intent, so whichever app handles that
        // link shows it.
        Intent intent2 = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appsite.example/support/smsverification/"));
        store.startActivity(intent2);
    }
}
