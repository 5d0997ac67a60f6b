/*
 * Click handler for CPSHome_Info that starts CPSHome_Activity with extra "page" set to 2, stores
 * false under BeforeInfo, and plays the enter-from-left, exit-right animation.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class InfoBeforeClickListener
    implements View.OnClickListener
{
    final CPSHome_Info activity;

    InfoBeforeClickListener(CPSHome_Info info)
    {
        this.activity = info;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.activity.getApplicationContext(), CPSHome_Activity.class);

        intent.putExtra("page", 2);
        this.activity.startActivity(intent);
        new CommonUtils().putBoolean(this.activity.getApplicationContext(), "BeforeInfo", false);
        // Must come after startActivity, since the platform applies the override to the transition
        // just started.
        this.activity.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}
