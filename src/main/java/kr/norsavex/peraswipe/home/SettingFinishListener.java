/*
 * Click handler that closes CPSHome_Setting_second by calling finish, without changing any of its
 * fields first.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class SettingFinishListener implements View.OnClickListener {
    final CPSHome_Setting_second settingActivity;

    /**
     * 생성자
     * @param settingActivity 설정2 설정 Activity
     */
    SettingFinishListener(CPSHome_Setting_second settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        settingActivity.finish();
    }
}
