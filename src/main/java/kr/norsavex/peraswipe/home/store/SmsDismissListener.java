/*
 * On dialog dismissal, dismisses and clears the SMS invite dialog, then finishes the SMS store and
 * every activity in CommonConfig.activeActivities.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class SmsDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_SMS_D4 smsStore;

    SmsDismissListener(CPSStore_SMS_D4 store) {
        this.smsStore = store;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The null check lets this run even when the invite dialog was already cleared.
        if (smsStore.smsInviteDialog != null) {
            smsStore.smsInviteDialog.dismiss();
            smsStore.smsInviteDialog = null;
        }

        smsStore.finish();

        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            Activity activity = CommonConfig.activeActivities.get(i);
            activity.finish();
        }
    }
}
