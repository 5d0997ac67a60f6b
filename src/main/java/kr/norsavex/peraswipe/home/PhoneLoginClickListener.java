/*
 * Click handler that starts the phone-number Account Kit login on CPSHome_Info and then closes any
 * open progress dialog.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import com.facebook.accountkit.ui.LoginType;

class PhoneLoginClickListener implements View.OnClickListener {
    final CPSHome_Info info;

    /**
     * 생성자
     * @param info 설명 페이지 Activity
     */
    PhoneLoginClickListener(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.startAccountKitLogin(LoginType.PHONE);

        // The dialog is dismissed only after the login call, and the field is cleared as
        // DialogDismissListener does.
        if(info.progressDialog != null) {
            info.progressDialog.dismiss();
            info.progressDialog = null;
        }
    }
}
