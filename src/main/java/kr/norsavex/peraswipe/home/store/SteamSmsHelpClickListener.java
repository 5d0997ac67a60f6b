/*
 * Closes the SMS-not-received dialog if it is open, then starts an ACTION_VIEW intent for the SMS
 * verification help page, so the platform opens it in a browser or another app that handles it.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SteamSmsHelpClickListener implements View.OnClickListener {
    final CPSStore_Steam_D4 steamStore;
    SteamSmsHelpClickListener(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onClick(View v) {
        if(steamStore.smsNotReceivedDialog != null) {
            steamStore.smsNotReceivedDialog.dismiss();
            steamStore.smsNotReceivedDialog = null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewardapp.example/support/smsverification/"));
        steamStore.startActivity(intent);
    }
}
