/*
 * Handles a tap on the SMS help link of the SMS D4 screen. It closes the not-received dialog if
 * one is showing, then opens a fixed support web page in an external viewer.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SmsSupportClickListener implements View.OnClickListener {
    final CPSStore_SMS_D4 activity;

    SmsSupportClickListener(CPSStore_SMS_D4 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (activity.notReceivedDialog != null) {
            activity.notReceivedDialog.dismiss();
            activity.notReceivedDialog = null;
        }
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.store-app.example/support/smsverification/"));
        activity.startActivity(i);
    }
}
