/*
 * Click handler that closes the verify dialog if it is open, then opens the SMS verification
 * support page. It uses an ACTION_VIEW intent, which the system routes to an app that can show web
 * links.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SodexoD4SupportClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 sodexoD4;
    SodexoD4SupportClickListener(CPSStore_Sodexo_D4 sodexoD4) {
        this.sodexoD4 = sodexoD4;
    }
    @Override
    public void onClick(View view) {
        if (sodexoD4.verifyDialog != null) {
            sodexoD4.verifyDialog.dismiss();
            sodexoD4.verifyDialog = null;
        }
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.rewards-app.example/support/smsverification/"));
        // startActivity throws ActivityNotFoundException if no installed app handles the link.
        sodexoD4.startActivity(browserIntent);
    }
}
