/*
 * Click handler that closes the progress dialog kept on CPSHome_Info, if one is open.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final CPSHome_Info info;

    /**
     * 생성자
     * @param info 설명 페이지 Activity
     */
    DialogDismissListener(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        if(info.progressDialog != null) {
            info.progressDialog.dismiss();
            // Clearing the shared field makes later clicks skip the dismiss, here and in
            // PhoneLoginClickListener.
            info.progressDialog = null;
        }
    }
}
