/*
 * When the dialog it is attached to is dismissed, it closes the success dialog if that is still
 * open. It then finishes the store activity and every activity in the shared active-activities
 * list, which ends the whole flow.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class BeepDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Beep_D4 store;

    BeepDismissListener(CPSStore_Beep_D4 beep) {
        this.store = beep;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (store.successDialog != null) {
            store.successDialog.dismiss();
            store.successDialog = null;
        }
        store.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
