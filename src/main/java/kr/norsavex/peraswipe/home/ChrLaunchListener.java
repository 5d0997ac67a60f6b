/*
 * Click handler that opens the CPSHome_CHR activity from the held CPSHome_Info activity.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

class ChrLaunchListener implements View.OnClickListener {
    final CPSHome_Info info;

    /**
     * 생성자
     * @param info 설명 페이지 Activity
     */
    ChrLaunchListener(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // The intent is built on the application context but started from the activity, so no
        // new-task flag is needed.
        Intent intent = new Intent(info.getApplicationContext(), CPSHome_CHR.class);

        info.startActivity(intent);
    }
}
