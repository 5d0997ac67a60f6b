/*
 * Click handler for the reset-done dialog: it dismisses that dialog, then opens CPSHome_ChangePw
 * with the activity's jsonUrl as the "newPw" extra, the value SettingsResultCallback fills from
 * the server's newpw field.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

class ChangePasswordClickListener
    implements View.OnClickListener
{
    final CPSHome_Setting_second activity;

    ChangePasswordClickListener(CPSHome_Setting_second settingSecond)
    {
        this.activity = settingSecond;
    }

    @Override
    public void onClick(View view) {
        this.activity.resetDoneDialog.dismiss();

        Intent intent = new Intent(this.activity.getApplication(), CPSHome_ChangePw.class);
        intent.putExtra("newPw", this.activity.jsonUrl);
        this.activity.startActivity(intent);
    }
}
