/*
 * Beep summary step: onCreate joins the shared activity list when that list exists, reads the
 * user's record from the intent, and buildLayout fills the shared d3 layout with the balance
 * figures and shows only the card-number row. The remaining balance is written into the record's
 * token as formatted text. The static isCardValid is shared with the D4 screen, and the
 * one-argument form only works after buildLayout has set dialogView.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Beep summary screen: balance, amount, points spent and points left, and the beep card number to
 * load.
 */
public class CPSStore_Beep_D3 extends AppCompatActivity {

    CommonUtils commonUtils = new CommonUtils();
    /**
     * Set by buildLayout; the one-argument isCardValid dereferences it, so that form must not be
     * called before onCreate.
     */
    View dialogView = null;
    StoreUserInfo pointItem = null;

    boolean isCardValid(String card) {
        return isCardValid(card, (TextView)dialogView.findViewById(R.id.tvStoreD3_btnT4));
    }

    /**
     * An empty number gives the first note, one that is not 16 digits the second (here and on the
     * D4 screen).
     */
    static boolean isCardValid(String card, TextView tvError) {
        // Example: "" gives the first note, "1234" the second, and "1234567812345678" passes.
        if(card.length() == 0) {
            tvError.setText(R.string.store_d3_note_beep_err1);
        } else if(!card.matches("[0-9]{16}")) {
            tvError.setText(R.string.store_d3_note_beep_err2);
        } else {
            // A valid number returns without changing the error view's text or visibility.
            return true;
        }
        tvError.setVisibility(View.VISIBLE);
        return false;
    }

    private void buildLayout() {
        DecimalFormat dec = new DecimalFormat("#,###");
        LinearLayout rl = (LinearLayout)findViewById(R.id.llStoreBeepD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        ((TextView)backBar.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_beep_title));
        ((RelativeLayout)backBar.findViewById(R.id.rlBack)).setOnClickListener(new BeepD3FinishClickListener(this));
        rl.addView(backBar);

        dialogView = inflater.inflate(R.layout.cpsstore_d3_layout, null);
        ((TextView)dialogView.findViewById(R.id.tvStoreD3_RedeemR1_3)).setText(dec.format(pointItem.getBalance()));
        ((TextView)dialogView.findViewById(R.id.tvStoreD3_RedeemR2_2)).setText(getString(R.string.store_d3_peso_p) + pointItem.getUserName() + getString(R.string.store_d3_peso_float));
        ((TextView)dialogView.findViewById(R.id.tvStoreD3_RedeemR3_2)).setText(dec.format(pointItem.getPoints()) + getString(R.string.store_pts));
        // The balance left after the redeem, kept as formatted text in the token.
        String balancePoints = dec.format(pointItem.getBalance() - pointItem.getPoints());
        ((TextView)dialogView.findViewById(R.id.tvStoreD3_RedeemR4_2)).setText(balancePoints + getString(R.string.store_pts));
        // The token holds the display string with grouping commas, not a number.
        pointItem.setToken(balancePoints);

        // Only the card number row is used here.
        dialogView.findViewById(R.id.llUserInputL1Root).setVisibility(View.GONE);
        dialogView.findViewById(R.id.llUserInputCardRoot).setVisibility(View.VISIBLE);
        EditText etCard = (EditText)dialogView.findViewById(R.id.etStoreD3_user_card);
        // The raw input type only asks for a numeric keyboard, so the regex in isCardValid is what
        // rejects any other characters.
        etCard.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // The filter caps the input at 16 characters, while the validator still requires exactly
        // 16 digits.
        etCard.setFilters(new InputFilter[] {new InputFilter.LengthFilter(16)});

        ((TextView)dialogView.findViewById(R.id.tvStoreD3_btnT2)).setText(getString(R.string.store_d3_note_beep1));
        ((TextView)dialogView.findViewById(R.id.tvStoreD3_btnT3)).setText(getString(R.string.store_d3_note_beep2));
        rl.addView(dialogView);

        Button btnNext = (Button)dialogView.findViewById(R.id.tvStoreD3_btnB1);
        btnNext.setOnClickListener(new BeepCardNextClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_beep_d3_root);
        // The list is created by the CPSStore_Beep constructor; while it is null, this screen is
        // simply not tracked.
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.add(this);
        }
        // Must be read before buildLayout, which dereferences it for every figure.
        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        buildLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }
}
