/*
 * Closes the host fragment's message dialog, then opens the CPSCommon_UsageRequest screen, using
 * the fragment's activity as the context for the intent.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.common.CPSCommon_UsageRequest;

class UsageRequestClickListener implements View.OnClickListener {
    final StationFragment host;

    UsageRequestClickListener(StationFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.messageDialog.dismiss();

        Intent intent = new Intent(host.activity, CPSCommon_UsageRequest.class);
        host.startActivity(intent);
    }
}
