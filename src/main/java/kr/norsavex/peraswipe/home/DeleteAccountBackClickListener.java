/*
 * Opens the home activity from the account-deletion screen with page 3 as an extra and a
 * slide-from-left transition.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.R;

class DeleteAccountBackClickListener implements View.OnClickListener {
    
    final CPSHome_DeleteAccount deleteAccount;
    
    DeleteAccountBackClickListener(CPSHome_DeleteAccount deleteAccount) {
        this.deleteAccount = deleteAccount;
    }
    
    @Override
    public void onClick(View view) {
        Intent intent = new Intent(deleteAccount.getApplicationContext(), CPSHome_Activity.class);
        // The deletion activity is not finished here, so it stays on the back stack below the home
        // activity.
        intent.putExtra("page", 3);
        deleteAccount.startActivity(intent);
        deleteAccount.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}
