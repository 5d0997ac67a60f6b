/*
 * Finishes the password-change activity when the attached view is clicked, with no confirmation
 * step.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class ChangePwCloseClickListener implements View.OnClickListener {
    
    final CPSHome_ChangePw changePw;
    
    ChangePwCloseClickListener(CPSHome_ChangePw changePw) {
        this.changePw = changePw;
    }
    
    @Override
    public void onClick(View view) {
        changePw.finish();
    }
}
