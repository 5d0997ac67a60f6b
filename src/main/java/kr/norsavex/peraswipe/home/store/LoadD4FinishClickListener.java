/*
 * On click, closes the notify dialog if it is open, finishes this D4 activity, and then finishes
 * each activity in CommonConfig.activeActivities, so the whole store flow closes at once rather
 * than step by step.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class LoadD4FinishClickListener implements View.OnClickListener {
    final CPSStore_Load_D4 loadD4Store;
    LoadD4FinishClickListener(CPSStore_Load_D4 s){  loadD4Store = s; }

    @Override
    public void onClick(View v) {
        if(loadD4Store.notifyDialog != null) {
            loadD4Store.notifyDialog.dismiss();
            loadD4Store.notifyDialog = null;
        }
        loadD4Store.finish();
        // Finish all the activities.
        for (int i=0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
