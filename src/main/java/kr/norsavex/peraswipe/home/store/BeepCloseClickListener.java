/*
 * Click handler that ends the Beep flow. It dismisses and clears any open result dialog, finishes
 * the Beep screen, then finishes each activity held in CommonConfig.activeActivities, so the whole
 * store path closes at once.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class BeepCloseClickListener implements View.OnClickListener {
    final CPSStore_Beep_D4 beep;
    BeepCloseClickListener(CPSStore_Beep_D4 beep) {
        this.beep = beep;
    }
    @Override
    public void onClick(View view) {
        if (beep.resultDialog != null) {
            beep.resultDialog.dismiss();
            beep.resultDialog = null;
        }
        beep.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
