/*
 * Click handler for the agreement screen that checks the agree button in the activity's use radio
 * group, whatever view was clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class AgmSecondRadioListener implements View.OnClickListener {
    final CPSLogin_AGM activity;

    AgmSecondRadioListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.useGroup.check(activity.agreeUseButton.getId());
    }
}
