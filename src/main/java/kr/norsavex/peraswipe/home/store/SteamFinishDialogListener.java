/*
 * Click handler that closes the notify dialog, finishes the Steam D4 store and then each activity
 * listed in CommonConfig.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class SteamFinishDialogListener implements View.OnClickListener {
    final CPSStore_Steam_D4 store;

    SteamFinishDialogListener(CPSStore_Steam_D4 steamD4) {
        store = steamD4;
    }

    public void onClick(View v) {
        if (store.notifyDialog != null) {
            store.notifyDialog.dismiss();
            store.notifyDialog = null;
        }
        store.finish();
        // Each activity in the shared activeActivities list is finished after the store, in index
        // order.
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
