/*
 * Closes the host fragment's message dialog and shows a toast warning that points cannot be
 * received without the permission. Nothing is requested again.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.Toast;

class PermissionDeniedClickListener implements View.OnClickListener {
    final StationFragment host;

    PermissionDeniedClickListener(StationFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        host.messageDialog.dismiss();
        Toast.makeText(host.activity, "If you don't allow permission, you can't receive points", Toast.LENGTH_SHORT).show();
    }
}
