/*
 * Saves the current soundTypeLock to preferences, then opens CPSHome_Activity with a "page" extra
 * of 3 and a left-to-right slide.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class ToneSettingsOpenListener implements View.OnClickListener {
    final CPSHome_Tones owner;

    ToneSettingsOpenListener(CPSHome_Tones owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CommonUtils commonUtils = new CommonUtils();
        // The value is written under the key "soundTypeLock" before the activity switch, through
        // the application context.
        commonUtils.putInt(owner.getApplicationContext(),"soundTypeLock", owner.soundTypeLock);

        Intent intent = new Intent(owner.getApplicationContext(), CPSHome_Activity.class);
        intent.putExtra("page", 3);
        owner.startActivity(intent);
        // Must come after startActivity to replace the default animation of this transition.
        owner.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
    }
}
