/*
 * Dismisses and clears the SMS screen's notify dialog, then finishes that screen and each activity
 * in CommonConfig.activeActivities.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class SmsCloseClickListener implements View.OnClickListener {
    final CPSStore_SMS_D4 smsStore;

    SmsCloseClickListener(CPSStore_SMS_D4 activity) {
        this.smsStore = activity;
    }

    @Override
    public void onClick(View v) {
        if (smsStore.notifyDialog != null) {
            smsStore.notifyDialog.dismiss();
            smsStore.notifyDialog = null;
        }

        smsStore.finish();

        // Goes by index over the shared list and calls finish on each entry.
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            Activity activity = CommonConfig.activeActivities.get(i);
            activity.finish();
        }
    }
}
