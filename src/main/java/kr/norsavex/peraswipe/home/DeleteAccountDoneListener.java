/*
 * Click handler that dismisses the deleted dialog, opens CPSMain_Activity and then finishes the
 * deletion screen, so that screen no longer sits on the back stack.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.CPSMain_Activity;

class DeleteAccountDoneListener implements View.OnClickListener {
    final CPSHome_DeleteAccount activity;

    DeleteAccountDoneListener(final CPSHome_DeleteAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.deletedDialog.dismiss();
        Intent i = new Intent(activity.getApplicationContext(), CPSMain_Activity.class);
        activity.startActivity(i);
        activity.finish();
    }
}
