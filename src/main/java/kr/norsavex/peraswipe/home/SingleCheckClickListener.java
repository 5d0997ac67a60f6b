/*
 * Sets the info screen's marital status to Single and checks the matching radio button so both
 * stay in agreement.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class SingleCheckClickListener implements View.OnClickListener {
    
    final CPSHome_Info info;
    
    SingleCheckClickListener(CPSHome_Info info) {
        this.info = info;
    }
    
    @Override
    public void onClick(View view) {
        info.maritalStatus = "Single";
        info.maritalGroup.check(info.singleRadio.getId());
    }
}
