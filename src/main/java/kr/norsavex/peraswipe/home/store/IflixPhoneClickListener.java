/*
 * Click handler that starts an Account Kit phone login and closes the load dialog. The static
 * requestPending flag blocks a second login start until other code resets it. The dialog is closed
 * either way.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixPhoneClickListener implements View.OnClickListener {
    final CPSStore_Iflix_D4 iflix;
    IflixPhoneClickListener(CPSStore_Iflix_D4 iflix) {
        this.iflix = iflix;
    }
    @Override
    public void onClick(View view) {
        if (!CPSStore_Iflix_D4.requestPending) {
            iflix.startAccountKitLogin(com.facebook.accountkit.ui.LoginType.PHONE);
            CPSStore_Iflix_D4.requestPending = true;
        }
        if (iflix.loadDialog != null) {
            iflix.loadDialog.dismiss();
            iflix.loadDialog = null;
        }
    }
}
