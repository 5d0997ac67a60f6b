/*
 * Closes the app from the Lazada screen. It dismisses and clears the notify dialog, finishes the
 * owner, then finishes every activity held in CommonConfig.activeActivities.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class ExitAppClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 owner;

    ExitAppClickListener(CPSStore_Lazada_D4 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before finish so it is not left attached to a finished window.
        if(owner.notifyDialog != null){
            owner.notifyDialog.dismiss();
            owner.notifyDialog = null;
        }
        owner.finish();
        for(int i = 0; i < CommonConfig.activeActivities.size(); i++){
            CommonConfig.activeActivities.get(i).finish();
        }
    }
}
