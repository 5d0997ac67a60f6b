/*
 * Click handler that closes CPSHome_Setting_second after resetting its logTag.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class SettingReturnListener implements View.OnClickListener {
    final CPSHome_Setting_second settingActivity;

    /**
     * 생성자
     * @param settingActivity 설정2 설정 Activity
     */
    SettingReturnListener(CPSHome_Setting_second settingActivity) {
        this.settingActivity = settingActivity;
    }

    @Override
    public void onClick(View v) {
        // The policy and terms handlers log under logTag, so any of their logs that run after this
        // use "CPSHome_Setting".
        settingActivity.logTag = "CPSHome_Setting";
        settingActivity.finish();
    }
}
