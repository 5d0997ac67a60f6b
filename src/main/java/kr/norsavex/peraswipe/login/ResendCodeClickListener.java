/*
 * Click handler that clears requesting, shows a two-second progress dialog, calls submitUserInfo
 * and then dismisses the note dialog.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class ResendCodeClickListener implements View.OnClickListener {
    final CPSLogin_SU2 parent;

    ResendCodeClickListener(CPSLogin_SU2 activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // With requesting false, MemberRegisterCallback leaves out the ref extra.
        this.parent.requesting = false;
        this.parent.loadingDialog.createTimedProgressDialog(this.parent, "", "", true, true, null, 2000);
        this.parent.submitUserInfo();
        this.parent.noteDialog.dismiss();
    }
}
