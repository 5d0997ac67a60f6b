/*
 * Click handler for the agreement screen that checks the agree button in the activity's policy
 * radio group, whatever view was clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class AgmFourthRadioListener implements View.OnClickListener {
    final CPSLogin_AGM activity;

    AgmFourthRadioListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.policyGroup.check(activity.agreePolicyButton.getId());
    }
}
