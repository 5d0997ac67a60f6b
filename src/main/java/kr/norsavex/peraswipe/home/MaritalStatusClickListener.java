/*
 * Sets the activity's maritalStatus to "Single" or "Married" by comparing the clicked view with
 * the two radio buttons. Any other view leaves it unchanged.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class MaritalStatusClickListener implements View.OnClickListener {
    final CPSHome_Info activity;

    MaritalStatusClickListener(CPSHome_Info activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.singleRadio) {
            activity.maritalStatus = "Single";
        } else if (v == activity.marriedRadio) {
            activity.maritalStatus = "Married";
        }
    }
}
