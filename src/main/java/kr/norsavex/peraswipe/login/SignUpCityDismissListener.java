package kr.norsavex.peraswipe.login;

import android.content.DialogInterface;

class SignUpCityDismissListener implements DialogInterface.OnDismissListener {
    final CPSLogin_SignUp activity;

    SignUpCityDismissListener(CPSLogin_SignUp activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.provinceEnabled = true;

        if (!activity.ready) {
            activity.updateProvinceName();
            activity.updateProvinceCode();
        }

        if (!activity.provinceCodes[0].equals("")) { // if name is not empty.
            dialog.dismiss();

            if (!activity.ready) {
                activity.provinceInput.setText(activity.provinceCodes[0]);
                activity.showCityDialog();
                activity.setAreaStyle("city", true);
                activity.provinceEnabled = true;

                activity.cityCodes[0] = "";
                activity.cityCodes[1] = "";

                activity.cityEnabled = true;
                activity.cityDialog.show();

            } else {
                activity.ready = false;
            }
        } else {
            if (activity.ready) {
                activity.ready = false;
            }

            if (activity.getSelectedCity().length() <= 0) {
                activity.setAreaStyle("city", false);
                activity.cityEnabled = false;
            }
        }
    }
}
