/*
 * Invite button handler for InviteDialog: starts CPSLogin_REF from the dialog's context, then
 * dismisses the dialog so it does not remain over the login screen.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.login.CPSLogin_REF;

class InviteLoginListener implements View.OnClickListener {
    final InviteDialog dialog;

    InviteLoginListener(final InviteDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog.getContext(), CPSLogin_REF.class);
        dialog.getContext().startActivity(intent);
        dialog.dismiss();
    }
}
