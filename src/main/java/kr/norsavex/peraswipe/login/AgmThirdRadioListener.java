/*
 * Click handler for the agreement screen that checks the disagree button in the activity's policy
 * radio group, whatever view was clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class AgmThirdRadioListener implements View.OnClickListener {
    final CPSLogin_AGM activity;

    AgmThirdRadioListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.policyGroup.check(activity.disagreePolicyButton.getId());
    }
}
