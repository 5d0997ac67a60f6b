/*
 * Dismisses the second settings screen's reset dialog when its button is clicked; nothing else
 * changes.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    
    final CPSHome_Setting_second settingSecond;
    
    DismissDialogClickListener(CPSHome_Setting_second second) {
        settingSecond = second;
    }
    
    @Override
    public void onClick(View view) {
        settingSecond.resetDialog.dismiss();
    }
}
