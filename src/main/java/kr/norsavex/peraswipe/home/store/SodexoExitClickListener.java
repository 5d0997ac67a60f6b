/*
 * Click handler that closes the exit dialog if open and finishes the store activity. It then
 * finishes every activity recorded in the shared active-activities list, so the whole flow closes
 * together.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class SodexoExitClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 store;

    SodexoExitClickListener(CPSStore_Sodexo_D4 sodexo) {
        this.store = sodexo;
    }

    @Override
    public void onClick(View v) {
        if (store.exitDialog != null) {
            store.exitDialog.dismiss();
            store.exitDialog = null;
        }
        store.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
