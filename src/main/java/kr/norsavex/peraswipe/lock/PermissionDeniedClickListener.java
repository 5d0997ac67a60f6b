/*
 * Handles the Deny button of the usage-access dialog. It dismisses spareDialog and shows a toast
 * saying points need the permission; no ad is registered and the activity stays open.
 */
package kr.norsavex.peraswipe.lock;

import android.view.View;
import android.widget.Toast;

class PermissionDeniedClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    PermissionDeniedClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        fragment.spareDialog.dismiss();
        Toast.makeText(fragment.activity, "If you don't allow permission, you can't receive points", Toast.LENGTH_SHORT).show();
    }
}
