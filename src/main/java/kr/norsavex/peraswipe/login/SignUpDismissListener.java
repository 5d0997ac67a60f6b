/*
 * Runs when the city dialog closes. Unless ready is set, it reads the chosen city into cityCode;
 * when a city was picked, it shows that city, clears the barangay code and opens the barangay
 * dialog.
 */
package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class SignUpDismissListener implements DialogInterface.OnDismissListener {
    final CPSLogin_SignUp parent;

    SignUpDismissListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (!this.parent.ready) {
            this.parent.getSelectedCity();
            this.parent.updateCityCode();
        }
        // An empty cityCode[0] means no city is chosen; the barangay area is then disabled unless
        // a barangay is already selected.
        if (!this.parent.cityCode[0].equals("")) {
            this.parent.cityDialog.dismiss();
            // A cancel set ready, so ready is reset here and the chosen city is not applied.
            if (this.parent.ready) {
                this.parent.ready = false;
                return;
            }
            this.parent.tvCity.setText(this.parent.cityCode[0]);
            this.parent.showBarangayDialog();
            this.parent.setAreaStyle("baran", true);
            this.parent.baranangyCode[0] = "";
            this.parent.baranangyCode[1] = "";
            this.parent.isBaranagySelectable = true;
            this.parent.barangayDialog.show();
            return;
        }
        if (this.parent.ready) {
            this.parent.ready = false;
        }
        if (this.parent.getSelectedBarangay().length() <= 0) {
            this.parent.setAreaStyle("baran", false);
            this.parent.isBaranagySelectable = false;
        }
    }
}
