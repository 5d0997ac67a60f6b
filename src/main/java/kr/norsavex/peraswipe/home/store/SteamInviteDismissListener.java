/*
 * When the dialog is dismissed, this clears the invite dialog reference, finishes this activity,
 * and then finishes each activity in CommonConfig.activeActivities. Closing the dialog therefore
 * ends the whole store flow at once.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class SteamInviteDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Steam_D4 steamStore;
    SteamInviteDismissListener(CPSStore_Steam_D4 s) { steamStore = s; }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if(steamStore.inviteDialog != null) {
            steamStore.inviteDialog.dismiss();
            steamStore.inviteDialog = null;
        }
        steamStore.finish();

        // Finish all the activities.
        for (int i=0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
