/*
 * Closes the notice dialog, then ends the owning screen and every activity held in the shared
 * tracking list, unwinding the whole flow in one tap.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

/**
 * Dismisses the dialog, finishes this activity and all other tracked activities
 */
class IflixExitAllClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 store;

    IflixExitAllClickListener(CPSStore_Iflix_D4 store) {
        this.store = store;
    }

    @Override
    public void onClick(View arg0) {
        if (store.notifyDialog != null) {
            store.notifyDialog.dismiss();
            store.notifyDialog = null;
        }
        store.finish();
        // The size is read again on each pass, so the loop follows the list as it stands at that
        // moment.
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
