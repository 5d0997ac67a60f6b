/*
 * Click handler on a page of CPSLogin_USG's image pager that marks the popup as shown and opens
 * the home screen with a slide animation.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.home.CPSHome_Activity;

class UsgHomeClickListener implements View.OnClickListener {
    final CPSLogin_USG.ImagePagerAdapter owner;

    UsgHomeClickListener(CPSLogin_USG.ImagePagerAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The flag is set before launching, so it is already true when the home screen starts.
        CommonConfig.popupShown = true;
        Intent intent = new Intent(owner.orgContext.getApplicationContext(), CPSHome_Activity.class);
        owner.orgContext.startActivity(intent);
        // Android applies these animations only when this call directly follows startActivity.
        owner.orgContext.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}
