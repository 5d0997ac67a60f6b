/*
 * When the watched dialog is dismissed, it also dismisses the owner's invite dialog if one exists.
 * It then finishes the owner and every activity listed in CommonConfig.activeActivities, walking
 * that list by index.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class SevenDismissListener implements DialogInterface.OnDismissListener {
    private final CPSStore_Seven_D4 owner;

    SevenDismissListener(CPSStore_Seven_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (owner.inviteDialog != null) {
            owner.inviteDialog.dismiss();
            owner.inviteDialog = null;
        }
        owner.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
