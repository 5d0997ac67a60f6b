/*
 * Click handler that closes and clears the error dialog if one is open, then finishes the second
 * sign-up activity.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class DismissAndFinishListener implements View.OnClickListener {
    final CPSLogin_SU2 parent;

    DismissAndFinishListener(CPSLogin_SU2 activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // The null check lets the click still finish the screen after the dialog has already been
        // cleared.
        if (this.parent.errorDialog != null) {
            this.parent.errorDialog.dismiss();
            this.parent.errorDialog = null;
        }
        this.parent.finish();
    }
}
