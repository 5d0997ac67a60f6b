/*
 * Shows the SMS redeem form: the balance, the message count, the cost and what remains, the stored
 * email and phone, and fields for a target number and the message text. onCreate joins the
 * CommonConfig.activeActivities list when that list exists, and onDestroy leaves it. The next
 * button is wired to SmsVerifyClickListener. validateInput checks the entered numbers and the
 * text, and reports the first problem it finds through showError.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;

public class CPSStore_SMS_D3 extends android.support.v7.app.AppCompatActivity {
    StoreUserInfo pointItem = null;
    View contentView = null;
    CommonUtils prefs = new CommonUtils();
    TextView phoneView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sms_d3_root);
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.add(this);
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        buildLayout();
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.remove(this);
    }

    private void buildLayout() {
        // The division happens before the doubling, so a width of 1080 gives 216 * 2 = 432 and a
        // width of 1001 gives 200 * 2 = 400.
        int lblWidth = (prefs.getScreenWidth(getWindowManager()) / 5) * 2;
        // Get Strings from preferences
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");

        // Main layout
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.llStoreSmsD3Root);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Title Back Bar
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backLayout);

        rootLayout.addView(backLayout);

        contentView = inflater.inflate(R.layout.cpsstore_d3_sms_layout, null);

        DecimalFormat formatter = new DecimalFormat("#,###");
        TextView pointTxt = (TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        pointTxt.setText(formatter.format(pointItem.getBalance()));

        pointTxt = (TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR2_2);
        pointTxt.setText(pointItem.getMessage());

        pointTxt = (TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR3_2);
        pointTxt.setText(formatter.format(pointItem.getCost()) + getString(R.string.store_pts));

        pointTxt = (TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // The remainder is balance minus cost, so 1500 - 200 formats as "1,300"; a cost above the
        // balance gives a negative figure such as "-100".
        String rem = formatter.format(pointItem.getBalance() - pointItem.getCost());
        pointTxt.setText(rem + getString(R.string.store_pts));
        // The formatted remainder, grouping comma included, becomes pointItem's token.
        pointItem.setToken(rem);

        EditText etEmail = (EditText) contentView.findViewById(R.id.etStoreD3_userinputR1_2);
        etEmail.setText(userInfo.get(0));
        etEmail.getLayoutParams().width = lblWidth;

        phoneView = (TextView) contentView.findViewById(R.id.tvStoreD3_userinputR2_2);
        // The stored phone at index 5 is shown split 4-3-4, so it must have at least 11
        // characters; the view is made neither clickable nor focusable.
        phoneView.setText(userInfo.get(5).substring(0, 4) + " " + userInfo.get(5).substring(4, 7) + " " + userInfo.get(5).substring(7, 11));
        phoneView.setClickable(false);
        phoneView.setFocusable(false);
        phoneView.getLayoutParams().width = lblWidth;

        EditText etCellNum = (EditText) contentView.findViewById(R.id.etStoreD3_userinputR3_2);
        etCellNum.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // Caps the target number at 11 characters, the length validateInput requires of any
        // non-empty entry.
        etCellNum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        etCellNum.getLayoutParams().width = lblWidth;

        contentView.findViewById(R.id.viewL1).getLayoutParams().width = lblWidth;
        contentView.findViewById(R.id.viewL3).getLayoutParams().width = lblWidth;

        EditText etSMSContents = (EditText) contentView.findViewById(R.id.etSMSContents);
        // The message text is capped at 100 characters.
        etSMSContents.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        etSMSContents.setOnTouchListener(new SmsContentsTouchListener(this));

        rootLayout.addView(contentView);
    }


    private void setupBackBar(View backLayout) {
        TextView tvStoreBack = (TextView) backLayout.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_bilis_title));

        RelativeLayout rlBack = (RelativeLayout) backLayout.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new SmsD3FinishClickListener(CPSStore_SMS_D3.this));
    }

    private void setupButtons() {
        Button btnNext = (Button) contentView.findViewById(R.id.tvStoreSMSD3_btnB1);
        btnNext.setOnClickListener(new SmsVerifyClickListener(CPSStore_SMS_D3.this));
    }

    /**
     * Checks run in a fixed order and stop at the first failure. "0917123" gives code 1, both
     * numbers empty give code 3, and two complete numbers with empty contents give code 5.
     */
    final boolean validateInput(String msisdn, String msisdnConfirm, String contents) {
        if ((msisdn.length() > 0 && msisdn.length() < 11)
                || (msisdnConfirm.length() > 0 && msisdnConfirm.length() < 11)) {
            showError(1);
            return false;
        }

        // Because partial numbers were already rejected, substring(0, 4) only sees entries of at
        // least 11 characters, and empty entries skip the prefix test.
        if ((msisdn.length() > 0 && !prefs.isKnownCarrierPrefix(msisdn.substring(0, 4)))
                || (msisdnConfirm.length() > 0 && !prefs.isKnownCarrierPrefix(msisdnConfirm.substring(0, 4)))) {
            showError(2);
            return false;
        }

        if (msisdn.length() == 0) {
            showError(3);
            return false;
        }

        if (msisdnConfirm.length() == 0) {
            showError(4);
            return false;
        }

        if (contents.length() == 0) {
            showError(5);
            return false;
        }

        return true;
    }

    /**
     * Codes 1 to 5 select store_d3_note_err1 to err5; any other code leaves the current text but
     * still makes the view visible.
     */
    private void showError(int errCode) {
        TextView tvErrorTxt = (TextView) findViewById(R.id.tvStoreSMSD3_btnT4);

        switch (errCode) {
            case 1:
                tvErrorTxt.setText(getString(R.string.store_d3_note_err1));
                break;
            case 2:
                tvErrorTxt.setText(getString(R.string.store_d3_note_err2));
                break;
            case 3:
                tvErrorTxt.setText(getString(R.string.store_d3_note_err3));
                break;
            case 4:
                tvErrorTxt.setText(getString(R.string.store_d3_note_err4));
                break;
            case 5:
                tvErrorTxt.setText(getString(R.string.store_d3_note_err5));
                break;
        }
        tvErrorTxt.setVisibility(View.VISIBLE);
    }
}
