/*
 * Click handler for the agreement screen that checks the disagree button in the activity's use
 * radio group, whatever view was clicked.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class AgmFirstRadioListener implements View.OnClickListener {
    final CPSLogin_AGM activity;

    AgmFirstRadioListener(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.useGroup.check(activity.disagreeUseButton.getId());
    }
}
