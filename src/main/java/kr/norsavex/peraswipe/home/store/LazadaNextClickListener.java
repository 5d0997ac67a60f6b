/*
 * Moves from the Lazada D3 form to the D4 screen. It reads the typed email from the D3 layout and
 * entry 5 of the stored userInfo list, then writes both into the activity's pointItem. It passes
 * that item to D4 as the "pointItem" extra.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class LazadaNextClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D3 activity;

    LazadaNextClickListener(CPSStore_Lazada_D3 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        EditText editText;
        String redeem1, redeem2;
        editText = (EditText) activity.contentView.findViewById(R.id.etStoreD3_userinputL2_2);
        redeem1 = editText.getText().toString();
        CommonUtils commonUtils = new CommonUtils();
        ArrayList<String> storedUserInfo = commonUtils
                .getStringListPreference(
                        activity.getApplicationContext(),
                        "userInfo");
        // Entry 5 must exist; if fewer than six entries are stored, get throws before any
        // validation runs.
        redeem2 = storedUserInfo.get(5);

        // If the email is invalid, nothing happens here: no intent is started and pointItem is
        // left unchanged.
        if (activity.isValidEmail(redeem1)) {
            Intent intent = new Intent(activity.getApplicationContext(), CPSStore_Lazada_D4.class);

            activity.pointItem.setRedeem2(redeem2);
            activity.pointItem.setName(redeem1);
            // The setters run first so the extra carries the new name and redeem2 values.
            intent.putExtra("pointItem", activity.pointItem);

            activity.startActivity(intent);
        }
    }
}
