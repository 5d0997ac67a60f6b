/*
 * Handles a tap on the SMS help link of the Lazada D4 screen. It closes the screen's not-received
 * dialog if one is showing, then opens a fixed support web page in an external viewer.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class LazadaD4SupportClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 activity;

    LazadaD4SupportClickListener(CPSStore_Lazada_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.smsNotReceivedDialog != null) {
            activity.smsNotReceivedDialog.dismiss();
            // Nulling the field keeps later null checks from dismissing the dialog a second time.
            activity.smsNotReceivedDialog = null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store-app.example/support/smsverification/"));
        activity.startActivity(i);
    }
}
