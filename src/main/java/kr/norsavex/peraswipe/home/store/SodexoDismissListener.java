/*
 * Runs when the dialog it is attached to is dismissed. It clears the Sodexo D4 success dialog,
 * finishes the D4 screen, and then finishes every activity held in CommonConfig.activeActivities,
 * so the whole redemption flow closes together.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class SodexoDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Sodexo_D4 activity;

    SodexoDismissListener(CPSStore_Sodexo_D4 act) {
        this.activity = act;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (activity.successDialog != null) {
            activity.successDialog.dismiss();
            activity.successDialog = null;
        }
        activity.finish();
        // The list is read in index order and is not changed here; an empty list finishes only D4.
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
