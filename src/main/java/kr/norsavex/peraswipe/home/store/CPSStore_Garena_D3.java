/*
 * Shows the Garena confirmation screen built from the StoreUserInfo in the intent extra
 * "pointItem". It displays the balance, a text made from the stored user name, the points to
 * spend, the balance left after spending them, and a phone number read from the stored "userInfo"
 * preference list. onCreate builds the views and then binds the submit button to
 * GarenaNextClickListener. isValidPhone checks a phone string and shows the matching error text.
 * It does not reset CommonConfig.activeActivities; it joins that list only if the list already
 * exists.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

// === Garena D3 Activity ===
public class CPSStore_Garena_D3 extends AppCompatActivity {

    final private String TAG = "CPSStore_Garena_D3";
    CommonUtils screenUtil = new CommonUtils();
    View redeemView = null;
    StoreUserInfo pointItem = null;


    /**
     * Codes 1 to 3 each pick an error text. Any other code keeps the current text but still makes
     * the view visible.
     */
    private void showErrorMessage(int typeErr) {
        TextView tvError = (TextView)findViewById(R.id.tvStoreD3_btnT4);
        switch(typeErr) {

            case 3:
                tvError.setText(getString(R.string.store_d3_note_err3));
                break;

            case 2:
                tvError.setText(getString(R.string.store_d3_note_err2));
                break;

            case 1:
                tvError.setText(getString(R.string.store_d3_note_err1));
                break;
        }

        tvError.setVisibility(View.VISIBLE);
    }

    boolean isValidPhone(String phone) {

        // The checks run in order and stop at the first failure. An empty string gives error 3,
        // one to ten characters give error 1, and a string not starting with "09" gives error 2.
        // For example, "0912345678" (ten characters) fails on length, "12345678901" fails on the
        // prefix, and any string of eleven or more characters starting with "09" passes.
        if(phone.length() == 0) {
            showErrorMessage(3);
            return false;
        }

        if(phone.length() > 0 && phone.length() < 11) {
            showErrorMessage(1);
            return false;
        }

        // The length checks above guarantee at least eleven characters here, so substring(0, 2)
        // cannot go out of range.
        if(phone.length() > 0 && !phone.substring(0, 2).equals("09")) {
            showErrorMessage(2);
            return false;
        }


        return true;
    }


    private void setupBackBar(View view) {
        TextView t = (TextView)view.findViewById(R.id.tvStoreBack);
        t.setText(getString(R.string.store_back_garena_title));
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rlBack);
        rl.setOnClickListener(new GarenaD3FinishClickListener(this));
    }

    private void buildLayout(){
        DecimalFormat dec = new DecimalFormat("#,###");
        String userName= pointItem.getUserName();
        String points = dec.format(pointItem.getPoints());

        LinearLayout rl = (LinearLayout)findViewById(R.id.llStoreGarenaD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // back bar
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backBar);
        rl.addView(backBar);

        // userinfo array
        ArrayList<String> userInfo = screenUtil.getStringListPreference(getApplicationContext(), "userInfo");

        redeemView = inflater.inflate(R.layout.cpsstore_d3_layout, null);

        // fill values
        TextView tvR1 = (TextView)redeemView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        tvR1.setText(dec.format(pointItem.getBalance()));

        TextView tvR2 = (TextView)redeemView.findViewById(R.id.tvStoreD3_RedeemR2_2);
        tvR2.setText(getString(R.string.store_d3_peso_p) + userName + getString(R.string.store_d3_peso_float));

        TextView tvR3 = (TextView)redeemView.findViewById(R.id.tvStoreD3_RedeemR3_2);
        tvR3.setText(points + getString(R.string.store_pts));

        TextView tvR4 = (TextView)redeemView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // This is the balance minus the points: a balance of 1500 and points of 300 give "1,200"
        // where the grouping separator is a comma. The formatted text, not a number, is what
        // setToken stores.
        String balancepoints = dec.format(pointItem.getBalance() - pointItem.getPoints());
        tvR4.setText(balancepoints + getString(R.string.store_pts));
        pointItem.setToken(balancepoints);  // save to token


        // phone number from userInfo.get(5), grouped as 4-3-4 digits
        String phone = userInfo.get(5).substring(0, 4) + " " + userInfo.get(5).substring(4,7) + " " + userInfo.get(5).substring(7, 11);
        // The phone string shown here requires userInfo to hold at least six entries and entry 5
        // to have at least eleven characters, or get or substring throws. For example,
        // "01234567890" becomes "0123 456 7890".
        TextView et = (TextView)redeemView.findViewById(R.id.etStoreD3_userinputL1_2);
        et.setText(phone);
        // Asks the keyboard for numeric input with no suggestions.
        et.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        TextView initialNote = (TextView)redeemView.findViewById(R.id.tvStoreD3_btnT2);
        initialNote.setText(getString(R.string.store_d3_note_garena1));

        TextView s = (TextView)redeemView.findViewById(R.id.tvStoreD3_btnT3);
        s.setText(getString(R.string.store_d3_note_garena2));

        rl.addView(redeemView);


    }

    /**
     * Must run after buildLayout, which sets redeemView; before that, redeemView is null.
     */
    private void bindSubmitButton () {
        Button btnSubmit = (Button)redeemView.findViewById(R.id.tvStoreD3_btnB1);
        btnSubmit.setOnClickListener(new GarenaNextClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_garena_d3_root);
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.add(this);
        }

        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        // pointItem must be read first, because buildLayout dereferences it right away.
        buildLayout();
        bindSubmitButton();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }


}
