/*
 * Click handler that closes the like, install, follow and install-activate dialogs of
 * StationFragment in one tap.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DialogDismissAllClickListener implements View.OnClickListener {
    final StationFragment stn;

    DialogDismissAllClickListener(StationFragment stn) { this.stn = stn; }

    @Override
    public void onClick(View v) {
        // All four dialog fields must be non-null here, since each is dismissed without a check.
        stn.likeDialog.dismiss();
        stn.installDialog.dismiss();
        stn.followDialog.dismiss();
        stn.installActivateDialog.dismiss();
    }
}
