/*
 * Routes taps on the second-level settings list. Position 0 closes the screen under its initial
 * tag. When the list type is account, positions 1 to 4 open the info screen, the password change
 * screen, the temporary-password reset dialog, or the account deletion screen.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import kr.norsavex.peraswipe.common.Logger;

class SettingSecondItemClickListener implements AdapterView.OnItemClickListener {
    
    final CPSHome_Setting_second settingSecond;
    
    SettingSecondItemClickListener(CPSHome_Setting_second second) {
        settingSecond = second;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Logger.logDebug(settingSecond.logTag, "### onItemClick : " + position);
        
        // The tag is switched before finishing; with position 0 no account branch below matches,
        // so nothing else happens.
        if (settingSecond.logTag == "CPSHome_Setting_second" && position == 0) {
            settingSecond.logTag = "CPSHome_Setting";
            settingSecond.finish();
        }
        // listType must be non-null here, or equals throws.
        if (settingSecond.listType.equals("account")) {
            Log.d("accou", String.valueOf(position));
            
            if (position == 1) {
                Intent intent = new Intent(settingSecond.getApplication(), CPSHome_Info.class);
                settingSecond.startActivity(intent);
            } else if (position == 2) {
                Intent intent = new Intent(settingSecond.getApplication(), CPSHome_ChangePw.class);
                settingSecond.startActivity(intent);
                
            } else if (position == 3) {
                // The reset dialog is rebuilt on each tap, then shown before its text line is
                // added.
                settingSecond.createResetDialog();
                settingSecond.resetDialog.show();
                settingSecond.resetDialog.addTextLine("a temporary password.");
            } else if (position == 4) {
                Intent intent = new Intent(settingSecond.getApplication(), CPSHome_DeleteAccount.class);
                settingSecond.startActivity(intent);
            }
        }
    }
}
