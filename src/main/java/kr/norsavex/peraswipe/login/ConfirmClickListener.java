/*
 * Handles the confirm button of the id-found dialog on CPSLogin_Fi: it ignores the tap if
 * isRepeatedTap reports one, and otherwise dismisses that dialog and finishes the activity.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonUtils;

class ConfirmClickListener implements View.OnClickListener {
    final CPSLogin_Fi activity;

    ConfirmClickListener(CPSLogin_Fi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (new CommonUtils().isRepeatedTap()) {
            return;
        }

        activity.idFoundDialog.dismiss();
        activity.finish();
    }
}
