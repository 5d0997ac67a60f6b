/*
 * Shows the second step of a redemption: the current balance, the chosen amount, the points to
 * spend and the points left, plus an editable e-mail field prefilled from entry 6 of the stored
 * userInfo list. onCreate reads pointItem from the intent before setupLayout, which fills the rows
 * and stores the remaining points back into pointItem. The next button's listener can check the
 * typed address through validateEmail, which reports problems in the error text view.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.util.Patterns;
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

public class CPSStore_Lazada_D3 extends android.support.v7.app.AppCompatActivity {
    private final String tag = "CPSStore_Lazada_D3";
    CommonUtils prefs = new CommonUtils();
    View contentView = null;
    EditText emailInput;
    StoreUserInfo pointItem = null;

    /**
     * Codes 1, 2, 3, 6 and 7 set their own text; any other code keeps the previous text but still
     * shows the view.
     */
    private void showErrorMessage(int errorCode) {
        TextView tvError = (TextView) findViewById(R.id.tvStoreD3_btnT4);
        switch (errorCode) {
            case 1:
                tvError.setText(getString(R.string.store_d3_note_err1));
                break;
            case 2:
                tvError.setText(getString(R.string.store_d3_note_err2));
                break;
            case 3:
                tvError.setText(getString(R.string.store_d3_note_err3));
                break;
            case 6:
                tvError.setText(getString(R.string.store_d3_note_err6));
                break;
            case 7:
                tvError.setText(getString(R.string.store_d3_note_err7));
                break;
        }
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * pointItem must be set before this runs; setupButton uses contentView, so it runs after this.
     */
    private void setupLayout() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llStoreLazadaD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lBack = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(lBack);
        llRoot.addView(lBack);
        ArrayList<String> alUserInfos = this.prefs.getStringListPreference(getApplicationContext(), "userInfo");
        this.contentView = inflater.inflate(R.layout.cpsstore_d3_layout, null);
        DecimalFormat df = new DecimalFormat("#,###");
        TextView tvPoints = (TextView) this.contentView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        tvPoints.setText(df.format(this.pointItem.getBalance()));
        TextView tvPeso = (TextView) this.contentView.findViewById(R.id.tvStoreD3_RedeemR2_2);
        tvPeso.setText(getString(R.string.store_d3_peso_p) + this.pointItem.getUserName() + getString(R.string.store_d3_peso_float));
        TextView tvPtsSpent = (TextView) this.contentView.findViewById(R.id.tvStoreD3_RedeemR3_2);
        tvPtsSpent.setText(df.format(this.pointItem.getPoints()) + getString(R.string.store_pts));
        TextView tvPtsRemain = (TextView) this.contentView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // Remaining points are balance minus points, formatted with grouping: a balance of 12500
        // and points of 2000 give "10,500".
        String remainValue = df.format(this.pointItem.getBalance() - this.pointItem.getPoints());
        tvPtsRemain.setText(remainValue + getString(R.string.store_pts));
        // The formatted text, separators included, becomes pointItem's token.
        this.pointItem.setToken(remainValue);
        LinearLayout llInputL1 = (LinearLayout) this.contentView.findViewById(R.id.llUserInputL1Root);
        // The first input row is hidden and the second one is used for the recipient e-mail.
        llInputL1.setVisibility(View.GONE);
        LinearLayout llInputL2 = (LinearLayout) this.contentView.findViewById(R.id.llUserInputL2Root);
        llInputL2.setVisibility(View.VISIBLE);
        TextView tvInputL2 = (TextView) this.contentView.findViewById(R.id.tvStoreD3_userinputL2_1);
        tvInputL2.setText(getString(R.string.store_d3_lazada_recipient_email));
        this.emailInput = (EditText) this.contentView.findViewById(R.id.etStoreD3_userinputL2_2);
        // Entry 6 of userInfo must exist, so the list needs at least seven entries.
        this.emailInput.setText(alUserInfos.get(6));
        this.emailInput.setRawInputType(524320);
        TextView t2 = (TextView) this.contentView.findViewById(R.id.tvStoreD3_btnT2);
        t2.setText(getString(R.string.store_d3_note_lazada1));
        TextView t3 = (TextView) this.contentView.findViewById(R.id.tvStoreD3_btnT3);
        t3.setText(getString(R.string.store_d3_note_lazada2));
        llRoot.addView(this.contentView);
    }

    private void setupButton() {
        Button NextBtn = (Button) this.contentView.findViewById(R.id.tvStoreD3_btnB1);
        NextBtn.setOnClickListener(new LazadaNextClickListener(this));
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_lazada_d3_root);
        // The list is created by CPSStore_Lazada's constructor; if it is null this screen is
        // simply not tracked.
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.add(this);
        }
        this.pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        setupLayout();
        setupButton();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }

    // Lets the next button listener run the e-mail check.
    static boolean validateEmail(CPSStore_Lazada_D3 activity, String email) {
        return activity.isValidEmail(email);
    }

    private void setupBackButton(View layout) {
        TextView tvBack = (TextView) layout.findViewById(R.id.tvStoreBack);
        tvBack.setText(getString(R.string.store_back_lazada_title));
        RelativeLayout llBack = (RelativeLayout) layout.findViewById(R.id.rlBack);
        llBack.setOnClickListener(new LazadaD3FinishClickListener(this));
    }

    /**
     * Null input makes length() throw. Empty input shows error 7 and input that fails the Android
     * e-mail pattern shows error 6; only codes 6 and 7 are used here.
     */
    boolean isValidEmail(String email) {
        if (email.length() == 0) {
            showErrorMessage(7);
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showErrorMessage(6);
            return false;
        }
        return true;
    }
}
