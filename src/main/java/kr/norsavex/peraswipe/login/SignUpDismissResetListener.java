/*
 * Runs when the barangay dialog closes. Unless ready is set, it reads the chosen barangay into
 * baranangyCode and shows it in tvBaran.
 */
package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class SignUpDismissResetListener implements DialogInterface.OnDismissListener {
    final CPSLogin_SignUp parent;

    SignUpDismissResetListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!this.parent.ready) {
            this.parent.getSelectedBarangay();
            this.parent.updateBarangayCode();
        }
        // While ready is set, the stored code is neither refreshed nor shown, and ready is cleared
        // for the next dismissal.
        if (!this.parent.baranangyCode[0].equals("")) {
            dialogInterface.dismiss();
            if (this.parent.ready) {
                this.parent.ready = false;
            } else {
                this.parent.tvBaran.setText(this.parent.baranangyCode[0]);
            }
        } else if (this.parent.ready) {
            this.parent.ready = false;
        }
    }
}
