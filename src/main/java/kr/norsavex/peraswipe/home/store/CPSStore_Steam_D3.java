/*
 * Shows the confirmation step of a Steam redeem. It reads the StoreUserInfo passed in the
 * "pointItem" extra and the stored "userInfo" list, builds a back header and a summary view from
 * them, prefills the phone field and wires the next button. The activity adds itself to
 * CommonConfig.activeActivities on create and removes itself on destroy, so other screens can
 * finish it. buildLayout must run before bindNextButton, because the button is looked up inside
 * contentView, which buildLayout inflates.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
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

public class CPSStore_Steam_D3 extends android.support.v7.app.AppCompatActivity {
    private final String tag = "CPSStore_Steam_D3";
    CommonUtils userPrefs = new CommonUtils();
    TextView phoneInput;
    /**
     * Stays null until buildLayout inflates cpsstore_d3_layout; bindNextButton reads the button
     * from it.
     */
    View contentView = null;
    /**
     * The previous screen must supply this extra, since buildLayout dereferences it without a
     * check.
     */
    StoreUserInfo pointItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_steam_d3_root);

        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.add(this);

        // Get redeem info data from previous activity.
        Intent intent = getIntent();
        pointItem = (StoreUserInfo) intent.getSerializableExtra("pointItem");

        buildLayout();
        bindNextButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Remove the current activity from active activity list.
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.remove(this);
    }

    private void buildLayout() {

        // Groups thousands and drops decimals, so 12345 formats as "12,345".
        DecimalFormat formatter = new DecimalFormat("#,###");

        String userName = pointItem.getUserName();
        String redeemAmount = formatter.format(pointItem.getPoints());

        LinearLayout parentLayout = findViewById(R.id.llStoreSteamD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Make back button title
        View backView = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backView);
        parentLayout.addView(backView);


        // Get Registered User Info
        ArrayList<String> userInfoList = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");

        // Build the active view base on the loaded layout
        contentView = inflater.inflate(R.layout.cpsstore_d3_layout, null);

        // Set summary values
        TextView redeemPointsText = contentView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        // The current balance is shown before anything is deducted.
        redeemPointsText.setText(formatter.format(pointItem.getBalance()));

        String pesoAlias = getString(R.string.store_d3_peso_p);
        TextView accountText = contentView.findViewById(R.id.tvStoreD3_RedeemR2_2);
        // The value from getUserName is shown as the account amount, between the peso prefix and
        // suffix strings.
        accountText.setText(pesoAlias + userName + getString(R.string.store_d3_peso_float));

        String pts = getString(R.string.store_pts);
        TextView redeemRateText = contentView.findViewById(R.id.tvStoreD3_RedeemR3_2);
        redeemRateText.setText(redeemAmount + pts);

        // Points left after the redeem
        TextView afterRedeemText = contentView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // Balance minus redeemed points, for example 5000 - 1200 gives "3,800". A redeem larger
        // than the balance shows a negative figure such as "-200".
        String curPoints = formatter.format(pointItem.getBalance() - pointItem.getPoints());
        // The same formatted string is then stored in pointItem through setToken, so later screens
        // get the remaining points already formatted.
        afterRedeemText.setText(curPoints + pts);

        // Remaining points after cash out.
        pointItem.setToken(curPoints);

        // Entering mobile number:
        String phoneNumberFormated = userInfoList.get(5).substring(0, 4) + " " + userInfoList.get(5).substring(4, 7) + " " + userInfoList.get(5).substring(7, 11);
        // Index 5 of userInfo holds the phone number, split 4-3-4, so "09171234567" becomes "0917
        // 123 4567". The stored value needs at least 11 characters or substring throws.
        phoneInput = contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        // The text is set before the length filter is installed, so the 13-character spaced form
        // is not cut to 11.
        phoneInput.setText(phoneNumberFormated);

        // Setting only the raw input type gives a numeric keypad with no suggestions, without
        // changing how the existing text is displayed.
        phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The 11-character cap matches the minimum length that validatePhoneNumber requires.
        phoneInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        // Key presses on the field go to SteamEnterKeyListener, which gets this activity.
        phoneInput.setOnKeyListener(new SteamEnterKeyListener(this));

        // Notice section:
        TextView nonRefundable = contentView.findViewById(R.id.tvStoreD3_btnT2);
        nonRefundable.setText(getString(R.string.store_d3_note_steam1));
        TextView exemplaryNote = contentView.findViewById(R.id.tvStoreD3_btnT3);
        exemplaryNote.setText(getString(R.string.store_d3_note_steam2));

        // Attach the newly built view
        parentLayout.addView(contentView);
    }

    private void bindNextButton() {
        // Next button click listener
        Button nextBtn = contentView.findViewById(R.id.tvStoreD3_btnB1);
        // Taps on the next button go to SteamNextClickListener, which gets this activity.
        nextBtn.setOnClickListener(new SteamNextClickListener(this));
    }

    // Lets the listener classes run the private phone number validation.
    static boolean checkPhoneNumber(CPSStore_Steam_D3 activity, String phoneNumber) {
        // validatePhoneNumber is private, so this static bridge passes the activity in explicitly.
        return activity.validatePhoneNumber(phoneNumber);
    }

    private void setupBackButton(View backView) {
        // Set back button text
        TextView backTitleText = backView.findViewById(R.id.tvStoreBack);
        backTitleText.setText(getString(R.string.store_back_steam_title));

        // Setup Click listener
        RelativeLayout backButton = backView.findViewById(R.id.rlBack);
        // Tapping the whole back row, not only its icon, runs SteamD3FinishClickListener.
        backButton.setOnClickListener(new SteamD3FinishClickListener(this));
    }

    /**
     * Maps codes 1 to 3 to their error strings. Any other code leaves the previous text in place
     * but still makes the note visible.
     */
    private void showErrorNote(int errorCode) {
        TextView errNote = findViewById(R.id.tvStoreD3_btnT4);
        switch (errorCode) {
            case 1:
                errNote.setText(getString(R.string.store_d3_note_err1));
                break;

            case 2:
                errNote.setText(getString(R.string.store_d3_note_err2));
                break;

            case 3:
                errNote.setText(getString(R.string.store_d3_note_err3));
                break;
        }

        errNote.setVisibility(View.VISIBLE);
    }

    /**
     * Checks run in order and stop at the first failure. Empty input gives code 3. Input shorter
     * than 11 gives code 1, so "0912345678" (10 characters) fails there. A missing "09" prefix
     * gives code 2, so "08123456789" fails there. "09123456789" returns true. Input longer than 11
     * passes the length check.
     */
    private boolean validatePhoneNumber(String phoneNumber) {
        if (phoneNumber.length() == 0) {
            showErrorNote(3);
            return false;
        }

        // Check if number is minimum of 11 numbers
        if (phoneNumber.length() > 0
                && phoneNumber.length() < 11) {
            // Show warning message
            showErrorNote(1);
            return false;
        }

        // Check that the number starts with 09.
        if (phoneNumber.length() > 0
                && !phoneNumber.substring(0, 2).equals("09")) {
            // Show warning message
            showErrorNote(2);
            return false;
        }

        return true;
    }
}
