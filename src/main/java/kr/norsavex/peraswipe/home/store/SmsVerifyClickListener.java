/*
 * Collects the SMS D3 form and, when it validates, moves on to the SMS D4 screen. Three redeem
 * fields and the SMS text come from the layout, and the phone number comes from entry 5 of the
 * stored userInfo list. All five values are written into the activity's pointItem, which is passed
 * to D4 as the "pointItem" extra.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

class SmsVerifyClickListener implements View.OnClickListener {
    final CPSStore_SMS_D3 activity;

    SmsVerifyClickListener(CPSStore_SMS_D3 act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        CommonUtils commonUtils = new CommonUtils();
        ArrayList<String> storedUserInfo = commonUtils
                .getStringListPreference(
                        activity.getApplicationContext(),
                        "userInfo");

        String redeem1;
        String redeem2;
        String redeem3;
        String smsContents;

        EditText editText;
        TextView textView;

        // User input
        editText = (EditText)activity.contentView.findViewById(R.id.etStoreD3_userinputR1_2);
        redeem1 = editText.getText().toString();
        // The second value is read from a TextView, not an input field, yet it is copied into
        // pointItem like the others.
        textView = (TextView) activity.contentView.findViewById(R.id.tvStoreD3_userinputR2_2);
        redeem2 = textView.getText().toString();
        editText = (EditText)activity.contentView.findViewById(R.id.etStoreD3_userinputR3_2);
        redeem3 = editText.getText().toString();
        editText = (EditText)activity.contentView.findViewById(R.id.etSMSContents);
        smsContents = editText.getText().toString();
        // Entry 5 must exist; a stored list with fewer than six entries makes get throw before
        // validation.
        String phoneNum = storedUserInfo.get(5);

        // input validation
        if (activity.validateInput(phoneNum, redeem3, smsContents)) {
            Intent intent = new Intent(activity.getApplicationContext(), CPSStore_SMS_D4.class);

            activity.pointItem.setRedeem2(redeem2);
            activity.pointItem.setRedeem1(redeem1);
            activity.pointItem.setUserPhone(phoneNum);
            activity.pointItem.setRedeem3(redeem3);
            activity.pointItem.setSmsContents(smsContents);

            // The setters run first, so the extra carries the values just read.
            intent.putExtra("pointItem", activity.pointItem);

            activity.startActivity(intent);
        }
    }
}
