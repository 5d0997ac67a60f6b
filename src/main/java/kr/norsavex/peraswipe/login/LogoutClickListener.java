/*
 * On click, dismisses the activity's errorDialog and removes the "userInfo" key from the default
 * shared preferences. That key is where the login callbacks save the profile list.
 */
package kr.norsavex.peraswipe.login;

import android.preference.PreferenceManager;
import android.view.View;

import kr.norsavex.peraswipe.common.CommonUtils;

class LogoutClickListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    LogoutClickListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.errorDialog.dismiss();
        new CommonUtils().getStringListPreference(activity.getApplicationContext(), "userInfo");
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("userInfo").apply();
    }
}
