/*
 * Shows the confirmation screen for a Load redemption, built from the StoreUserInfo the previous
 * screen filled in. It shows the balance, the peso amount, the points to spend and the points
 * left, plus the stored phone number in a read-only field. It also writes the formatted remainder
 * back into the token. While it is alive it registers itself in CommonConfig.activeActivities, and
 * isValidPhone checks a number and shows the matching error text.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Peso store Load D3 activity.
 */
public class CPSStore_Load_D3 extends AppCompatActivity {
    private final String tag = CPSStore_Load_D3.class.getSimpleName();

    View contentView = null;
    StoreUserInfo pointItem = null;     // User information
    /**
     * Read once in onCreate from the "userInfo" preference list; getPhoneNumber reads element 5
     * from it.
     */
    ArrayList<String> userInfo = null;  // User personal info

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpsstore_load_d3_root);

        // The shared list can be null, so adding and removing is skipped in that case rather than
        // throwing.
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.add(this);

        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        CommonUtils prefs = new CommonUtils();
        userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");

        setupRedeemView();
        setupButtons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.remove(this);
    }

    /**
     * Get my phone number
     * @return my phone number
     */
    final String getPhoneNumber() {
        // Data corruption
        String phoneNumber = null;
        // Any failure, such as a null userInfo or a list with fewer than 6 entries, is swallowed,
        // and null is returned instead.
        try {
            phoneNumber = userInfo.get(5);
        } catch (Exception e) {}
        return phoneNumber;
    }

    private void setupRedeemView() {
        // Reference source view
        LinearLayout rootLayout;
        LayoutInflater inflater;
        View v;
        TextView tv;

        rootLayout = (LinearLayout) findViewById(R.id.llStoreLoadD3Root);

        // Add back button to background layout
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(v);
        rootLayout.addView(v);

        // Set content's root in Scroll
        contentView = inflater.inflate(R.layout.cpsstore_d3_layout, null);

        DecimalFormat format = new DecimalFormat("#,###");
        // R1
        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        tv.setText(format.format(pointItem.getBalance()));

        // R2
        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_RedeemR2_2);
        tv.setText(getString(R.string.store_d3_peso_p) + pointItem.getUserName() + getString(R.string.store_d3_peso_float));

        // R3
        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_RedeemR3_2);
        tv.setText(format.format(pointItem.getPoints())+getString(R.string.store_pts));

        // R4
        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // For example, a balance of 1500 and 300 points give "1,200". The string stored with
        // setToken is this formatted text, grouping separator included, not a number.
        String remainedPts = format.format( pointItem.getBalance() - pointItem.getPoints() );
        tv.setText(remainedPts + getString(R.string.store_pts));
        pointItem.setToken(remainedPts);

        // L1
        String phoneNumber = getPhoneNumber();
        // Slicing needs at least 11 characters. A null number skips slicing, and setText(null)
        // leaves the field empty.
        if (phoneNumber != null)
            phoneNumber = phoneNumber.substring(0, 4) + " " + phoneNumber.substring(4, 7) + " " + phoneNumber.substring(7, 11);
        TextView et = (TextView)contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        // Both calls keep the stored number from being edited or focused on this screen.
        et.setClickable(false);
        et.setFocusable(false);
        et.setText(phoneNumber);

        // Notes
        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_btnT2);
        tv.setText(getString(R.string.store_d3_note_load1));

        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_btnT3);
        tv.setText(getString(R.string.store_d3_note_load2));

        tv = (TextView)contentView.findViewById(R.id.tvStoreD3_btnT3_2);
        tv.setText(getString(R.string.store_d3_note_load3));
        tv.setVisibility(View.VISIBLE);

        // Add contents to background
        rootLayout.addView(contentView);
    }

    private void setupBackButton(View parent) {
        TextView tv;

        tv = (TextView)parent.findViewById(R.id.tvStoreBack);
        tv.setText(getString(R.string.store_back_load_title));

        // Set click listener
        RelativeLayout rlBack = (RelativeLayout) parent.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new LoadD3FinishClickListener(this));

    }

    private void setupButtons() {
        Button next = (Button)contentView.findViewById(R.id.tvStoreD3_btnB1);
        next.setOnClickListener(new LoadD3NextClickListener(this));
    }

    /**
     * Check available phone number inputted
     *
     * @param s phone number string
     * @return true if phone number is valid, otherwise false
     */
    boolean isValidPhone(String s) {
        CommonUtils prefs = new CommonUtils();
        TextView errMsg = (TextView) contentView.findViewById(R.id.tvStoreD3_btnT4);

        // s must be non-null. Empty input shows the no-input message.
        if (s.length() == 0) {
            errMsg.setVisibility(View.VISIBLE);
            errMsg.setText(getString(R.string.phone_error_Noinput));
            return false;
        }

        // Lengths 1 to 10 show the incomplete message. For example, "0917123456" (10 characters)
        // fails here.
        if (s.length() > 0 && s.length() < 11) {
            errMsg.setVisibility(View.VISIBLE);
            errMsg.setText(getString(R.string.phone_error_Incomplete));
            return false;
        }


        // Only an 11-character string is prefix-checked: anything not starting with "09" or "08"
        // fails, so "07171234567" fails and "08171234567" passes. A string longer than 11 skips
        // every check and returns true.
        if (s.length() == 11 && !"09".equals(s.substring(0, 2))) {
            if (!"09".equals(s.substring(0, 2)) && s.length() == 11
                    && !"08".equals(s.substring(0, 2))) {
                errMsg.setVisibility(View.VISIBLE);
                errMsg.setText(getString(R.string.phone_error_Not09));
                return false;
            }
        }

        return true;
    }

}
