/*
 * Runs when the screen's dialog is dismissed. It closes sodexoDialog if it is still open, finishes
 * this activity, and then finishes every activity listed in CommonConfig.activeActivities, which
 * ends the whole redeem flow at once.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class GarenaDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Garena_D4 garenaStore;
    GarenaDismissListener(CPSStore_Garena_D4 g) { garenaStore = g; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(garenaStore.sodexoDialog != null) {
            garenaStore.sodexoDialog.dismiss();
            garenaStore.sodexoDialog = null;
        }
        garenaStore.finish();

        // Finish all the activities.
        for (int i=0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
