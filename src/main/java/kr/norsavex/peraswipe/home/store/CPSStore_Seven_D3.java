/*
 * Shows the confirmation step for a Seven redemption. It reads the selected item from the
 * "pointItem" extra and lays out a back header plus the D3 content: the balance, the chosen
 * amount, the points and the remaining points. It also prefills the phone field from the stored
 * "userInfo" list. buildScreen must run before bindNextButton, because the next button is looked
 * up inside contentView, which buildScreen inflates. The activity adds itself to the shared
 * CommonConfig.activeActivities list in onCreate and removes itself in onDestroy. validatePhone
 * and showError report phone errors through the tvStoreD3_btnT4 text view.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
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

public class CPSStore_Seven_D3 extends android.support.v7.app.AppCompatActivity
{
    private final String logTag = CPSStore_Seven_D3.class.getSimpleName();
    StoreUserInfo pointItem;
    CommonUtils userInfoStore = new CommonUtils();
    View contentView = null; //d3 content view
    /**
     * Phone entry field, prefilled in buildScreen, with a numeric keyboard and a length filter of
     * 11 characters.
     */
    TextView phoneInput;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_seven_d3_root);
        if(CommonConfig.activeActivities!=null)
        {
            CommonConfig.activeActivities.add(this);
        }
        // The item must be present in the intent, because buildScreen dereferences it with no null
        // check.
        pointItem  = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        buildScreen();
        bindNextButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(CommonConfig.activeActivities!=null) {
            CommonConfig.activeActivities.remove(this);
        }
    }
    private void setupBackButton(View backLayout){
        TextView tvBackTitle = (TextView) backLayout.findViewById(R.id.tvStoreBack);
        tvBackTitle.setText(getString(R.string.store_back_seven_title));
        RelativeLayout rlBack = (RelativeLayout)backLayout.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new SevenD3FinishClickListener(this));
    }
    private void buildScreen(){
        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSevenD3Root);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //back button
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backLayout);
        root.addView(backLayout);
        //get old userInfo
        ArrayList<String> oldUserInfo = userInfoStore.getStringListPreference(getApplicationContext(),"userInfo");
        //inflate d3 content
        contentView = inflater.inflate(R.layout.cpsstore_d3_layout,null);
        DecimalFormat formatter = new DecimalFormat("#,###");

        TextView tvBalance = (TextView)contentView.findViewById(R.id.tvStoreD3_RedeemR1_3);
        // DecimalFormat "#,###" groups thousands, so a balance of 12345 is shown as "12,345".
        tvBalance.setText(formatter.format(pointItem.getBalance()));
        //설정
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR2_2)).setText(this.getString(R.string.store_d3_peso_p)+pointItem.getUserName()+this.getString(R.string.store_d3_peso_float));
        ((TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR3_2)).setText(formatter.format(pointItem.getPoints()) + getString(R.string.store_pts));
        TextView tvPoints = (TextView) contentView.findViewById(R.id.tvStoreD3_RedeemR4_2);
        // Remaining points are the balance minus the redeemed points, formatted the same way: 5000
        // - 1000 gives "4,000". setToken stores this formatted text, comma included.
        String remaining = formatter.format(pointItem.getBalance() - pointItem.getPoints());
        tvPoints.setText(remaining + getString(R.string.store_pts));
        //Balance-redeem
        pointItem.setToken(remaining);
        String num="";
        // Splits the registered number at index 5 of userInfo into 4-3-4 groups, so "01234567890"
        // becomes "0123 456 7890". The entry needs at least 11 characters or substring throws.
        num =  oldUserInfo.get(5).substring(0,4)+" "+oldUserInfo.get(5).substring(4,7)+" "+oldUserInfo.get(5).substring(7,11);


        phoneInput =  (TextView) contentView.findViewById(R.id.etStoreD3_userinputL1_2);
        phoneInput.setText(num);
        // Asks for a digits-only keyboard with suggestions turned off.
        phoneInput.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        phoneInput.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});

        //Txt1,2
        TextView tvTxt1 = (TextView) contentView.findViewById(R.id.tvStoreD3_btnT2);
        tvTxt1.setText(getString(R.string.store_d3_note_seven1));
        TextView tvTxt2 = (TextView) contentView.findViewById(R.id.tvStoreD3_btnT3);
        tvTxt2.setText(getString(R.string.store_d3_note_seven2));

        root.addView(contentView);
    }


    private void bindNextButton(){
        Button nextBtn = (Button) contentView.findViewById(R.id.tvStoreD3_btnB1);
        nextBtn.setOnClickListener(new SevenD3NextClickListener(this));
    }


    /**
     * Checks run in order: empty gives error 3, 1 to 10 characters gives error 1, and a start
     * other than "09" gives error 2. Anything else passes, so "0812345678" (10 characters) fails
     * on length before the prefix is tested. The length checks must come first because
     * substring(0,2) needs at least two characters.
     */
    boolean validatePhone(String phoneNum){
        if (phoneNum.length() == 0){
            showError(3);
            return false;
        }
        else if (phoneNum.length() > 0 && phoneNum.length()<11){
            showError(1);
            return false;
        }
        else if (phoneNum.length() > 0 && !phoneNum.substring(0,2).equals("09")){
            showError(2);
            return false;
        }
        else{
            return true;
        }
    }

    /**
     * Puts the message for the code into tvStoreD3_btnT4 and always makes the view visible. An
     * unlisted code keeps the view's previous text but still shows it.
     */
    private void showError(int errorType){
        TextView errorMsg = (TextView) findViewById(R.id.tvStoreD3_btnT4);
        switch (errorType){
            case 1: errorMsg.setText(getString(R.string.store_d3_note_err1));
                break;
            case 2:errorMsg.setText(getString(R.string.store_d3_note_err2));
                break;
            case 3:errorMsg.setText(getString(R.string.store_d3_note_err3));
                break;
            case 6:errorMsg.setText(getString(R.string.store_d3_note_err6));
                break;
            case 7:errorMsg.setText(getString(R.string.store_d3_note_err7));
                break;
            default:
                break;
        }
        errorMsg.setVisibility(View.VISIBLE);
    }


}
