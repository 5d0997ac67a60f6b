/*
 * Sodexo summary step: onCreate joins the shared activity list when that list exists, reads the
 * user's record from the intent, builds the screen, and then wires the next button. buildScreen
 * fills the shared d3 layout with the balance, the amount, the points and the remainder, writes
 * the remainder into the record's token, and turns the two input rows into card-number and PIN
 * fields. The next button's listener is built with this activity, and validateInput reports into
 * the same content view, so it depends on buildScreen having run.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;

/**
 * Sodexo summary and input step: shows balance, amount, points and what remains, and takes the
 * card number and PIN the e-voucher is loaded to.
 */
public class CPSStore_Sodexo_D3 extends android.support.v7.app.AppCompatActivity {
    /**
     * Null until onCreate reads the "pointItem" extra; buildScreen reads the balance, the amount
     * and the points from it.
     */
    StoreUserInfo pointItem;
    /**
     * Assigned by buildScreen; the next button lookup and validateInput both dereference it.
     */
    View contentView = null; //d3 content view

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sodexo_d3_root);
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.add(this);
        }
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        buildScreen();
        // Must come after buildScreen, because contentView is null until that method inflates it.
        Button nextBtn = (Button) contentView.findViewById(R.id.tvStoreD3_btnB1);
        nextBtn.setOnClickListener(new SodexoD3NextClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }

    private void buildScreen() {
        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSodexoD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        ((TextView) backLayout.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_sodexo_title));
        ((RelativeLayout) backLayout.findViewById(R.id.rlBack)).setOnClickListener(new SodexoD3FinishClickListener(this));
        root.addView(backLayout);

        contentView = inflater.inflate(R.layout.cpsstore_d3_layout, null);
        DecimalFormat formatter = new DecimalFormat("#,###");
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR1_3)).setText(formatter.format(pointItem.getBalance()));
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR2_2)).setText(getString(R.string.store_d3_peso_p) + pointItem.getUserName() + getString(R.string.store_d3_peso_float));
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR3_2)).setText(formatter.format(pointItem.getPoints()) + getString(R.string.store_pts));
        // Example: a balance of 3,000 with 1,200 points spent gives "1,800"; spending more than
        // the balance yields a negative string such as "-200".
        String remaining = formatter.format(pointItem.getBalance() - pointItem.getPoints());
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR4_2)).setText(remaining + getString(R.string.store_pts));
        // As on the beep summary, the token holds the formatted display text, with grouping
        // commas.
        pointItem.setToken(remaining);

        // row 1 takes the card number, row 2 the PIN
        ((TextView) contentView.findViewById(R.id.tvStoreD3_userinputL1_1)).setText(getString(R.string.store_d3_sodexo_card));
        TextView cardInput = (TextView) contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        cardInput.setHint(getString(R.string.store_d3_sodexo_card));
        cardInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // Row 2 has to be made visible here to take the PIN, while row 1 is used as the shared
        // layout provides it.
        contentView.findViewById(R.id.llUserInputL2Root).setVisibility(View.VISIBLE);
        ((TextView) contentView.findViewById(R.id.tvStoreD3_userinputL2_1)).setText(getString(R.string.store_d3_sodexo_pin));
        TextView pinInput = (TextView) contentView.findViewById(R.id.etStoreD3_userinputL2_2);
        pinInput.setHint(getString(R.string.store_d3_sodexo_pin));
        // Numeric keyboard for the PIN, combined with the password variation.
        pinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);

        ((TextView) contentView.findViewById(R.id.tvStoreD3_btnT2)).setText(getString(R.string.store_d3_note_sodexo1));
        ((TextView) contentView.findViewById(R.id.tvStoreD3_btnT3)).setText(getString(R.string.store_d3_note_sodexo2));
        root.addView(contentView);
    }

    /**
     * Both fields must be filled in; the first empty one is reported.
     */
    boolean validateInput(String card, String pin) {
        TextView errorMsg = (TextView) contentView.findViewById(R.id.tvStoreD3_btnT4);
        // The value is trimmed before the check, so a field holding only spaces counts as empty;
        // example: card "1234" with PIN " " gives the PIN error and returns false.
        if (card.trim().length() == 0) {
            errorMsg.setText(getString(R.string.store_d3_note_sodexo_err1));
        } else if (pin.trim().length() == 0) {
            errorMsg.setText(getString(R.string.store_d3_note_sodexo_err2));
        } else {
            // Passing input hides any error shown earlier; nothing beyond emptiness is checked, so
            // the length and the digits are not verified here.
            errorMsg.setVisibility(View.INVISIBLE);
            return true;
        }
        errorMsg.setVisibility(View.VISIBLE);
        return false;
    }
}
