/*
 * Click handler that dismisses the agreement dialog; agreementDialog must be non-null at click
 * time, or the call throws.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final CPSLogin_AGM parent;

    DismissClickListener(CPSLogin_AGM activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        this.parent.agreementDialog.dismiss();
    }
}
