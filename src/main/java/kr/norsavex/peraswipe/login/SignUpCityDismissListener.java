/*
 * Runs when a dialog on the sign-up screen is dismissed. Based on the province code now held by
 * the activity, it either clears the city and opens the city picker, or disables the city area.
 */
package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class SignUpCityDismissListener implements DialogInterface.OnDismissListener {
    final CPSLogin_SignUp activity;

    SignUpCityDismissListener(CPSLogin_SignUp activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.isAvailableCity = true;

        // While ready is set, this refresh and the city-dialog steps below are skipped for one
        // dismissal, and the flag is then cleared.
        if (!activity.ready) {
            activity.updateProvinceName();
            activity.updateProvinceCode();
        }

        if (!activity.provinceCode[0].equals("")) { // if name is not empty.
            dialog.dismiss();

            if (!activity.ready) {
                activity.tvProvince.setText(activity.provinceCode[0]);
                activity.showCityDialog();
                activity.setAreaStyle("city", true);
                activity.isAvailableCity = true;

                // Clearing the city pair keeps a city chosen for an earlier province from
                // surviving the change.
                activity.cityCode[0] = "";
                activity.cityCode[1] = "";

                activity.isCitySelectable = true;
                activity.cityDialog.show();

            } else {
                activity.ready = false;
            }
        } else {
            if (activity.ready) {
                activity.ready = false;
            }

            // With no province, the city area is disabled only when no city is already chosen.
            if (activity.getSelectedCity().length() <= 0) {
                activity.setAreaStyle("city", false);
                activity.isCitySelectable = false;
            }
        }
    }
}
