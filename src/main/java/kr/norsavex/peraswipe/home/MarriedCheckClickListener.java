/*
 * Sets the info screen's marital status to Married and checks the matching radio button so both
 * stay in agreement.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class MarriedCheckClickListener implements View.OnClickListener {
    
    final CPSHome_Info info;
    
    MarriedCheckClickListener(CPSHome_Info info) {
        this.info = info;
    }
    
    @Override
    public void onClick(View view) {
        info.maritalStatus = "Married";
        info.maritalGroup.check(info.marriedRadio.getId());
    }
}
