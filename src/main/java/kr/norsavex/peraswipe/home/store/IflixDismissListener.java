/*
 * Dismiss listener that runs when its dialog closes. It also dismisses any open invite dialog,
 * finishes the Iflix screen, and then finishes every activity held in
 * CommonConfig.activeActivities, ending the whole store flow.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.DialogInterface;

import kr.norsavex.peraswipe.common.CommonConfig;

class IflixDismissListener implements DialogInterface.OnDismissListener {
    final CPSStore_Iflix_D4 iflix;
    IflixDismissListener(CPSStore_Iflix_D4 iflix) {
        this.iflix = iflix;
    }
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (iflix.inviteDialog != null) {
            iflix.inviteDialog.dismiss();
            iflix.inviteDialog = null;
        }
        iflix.finish();
        for (int i = 0; i < CommonConfig.activeActivities.size(); i++) {
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
