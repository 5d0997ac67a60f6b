/*
 * Dismiss handler that also dismisses and clears inviteDialog when it is set. It then finishes the
 * Lazada store and every activity registered in CommonConfig.activeActivities.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class LazadaDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Lazada_D4 store;

    LazadaDismissListener(CPSStore_Lazada_D4 lazadaD4) {
        store = lazadaD4;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (store.inviteDialog != null) {
            store.inviteDialog.dismiss();
            store.inviteDialog = null;
        }
        store.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
