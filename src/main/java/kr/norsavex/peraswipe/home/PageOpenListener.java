/*
 * Click handler that leaves CPSHome_Info for CPSHome_Activity on page 2. It also clears the
 * BeforeInfo flag and plays a slide animation.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class PageOpenListener implements View.OnClickListener {
    final CPSHome_Info info;

    /**
     * 생성자
     * @param info 설명 페이지 Activity
     */
    PageOpenListener(CPSHome_Info info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(info.getApplicationContext(), CPSHome_Activity.class);
        // The page number travels as an int extra under the key "page".
        intent.putExtra("page", 2);

        info.startActivity(intent);
        CommonUtils utils = new CommonUtils();
        utils.putBoolean(info.getApplicationContext(), "BeforeInfo", false);
        // overridePendingTransition has to come right after startActivity to apply to this
        // transition.
        info.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}
