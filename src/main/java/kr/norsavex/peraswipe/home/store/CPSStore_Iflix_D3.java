/*
 * Confirmation screen for the chosen iflix item. It shows the balance, the peso amount, the point
 * cost and the balance left after redeeming, with the registered phone prefilled in 4-3-4 groups.
 * The confirm button goes to IflixInputSubmitListener. validatePhone and showErrorMessage check an
 * entered number and report the first rule it breaks. While the shared
 * CommonConfig.activeActivities list exists, the screen stays registered in it from onCreate to
 * onDestroy.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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

public class CPSStore_Iflix_D3 extends AppCompatActivity {

	private final String TAG = "CPSStore_Iflix_D3";
	
	CommonUtils userPrefs = new CommonUtils();
	View d3Layout = null;
	StoreUserInfo pointItem = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.cpsstore_iflix_d3_root);
		if(CommonConfig.activeActivities != null)
			CommonConfig.activeActivities.add(CPSStore_Iflix_D3.this);
		pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");    
		buildView();
	    setupButtons();		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(CommonConfig.activeActivities != null)
			CommonConfig.activeActivities.remove(CPSStore_Iflix_D3.this);
	}

	private void setupBackButton(View backLayout) {
		TextView tv = (TextView)backLayout.findViewById(R.id.tvStoreBack);
		tv.setText(getString(R.string.store_back_iflix_title));
		((RelativeLayout) backLayout.findViewById(R.id.rlBack)).setOnClickListener(new IflixD3CloseListener(this));
	}
	private void buildView() {
		DecimalFormat formatter = new DecimalFormat("#,###");
		String peso = pointItem.getUserName();
		String pts = formatter.format(pointItem.getPoints());
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.llStoreIflixD3Root);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
	    setupBackButton(backLayout);
	    rootLayout.addView(backLayout);
	    ArrayList<String> userInfo = userPrefs.getStringListPreference(getApplicationContext(), "userInfo");
	    d3Layout = inflater.inflate(R.layout.cpsstore_d3_layout, null); 
	    ((TextView)d3Layout.findViewById(R.id.tvStoreD3_RedeemR1_3)).setText(formatter.format(pointItem.getBalance()));
	    ((TextView)d3Layout.findViewById(R.id.tvStoreD3_RedeemR2_2)).setText(getString(R.string.store_d3_peso_p) + peso + getString(R.string.store_d3_peso_float));
	    ((TextView)d3Layout.findViewById(R.id.tvStoreD3_RedeemR3_2)).setText(pts + getString(R.string.store_pts));
		TextView tv = (TextView) d3Layout.findViewById(R.id.tvStoreD3_RedeemR4_2);
		// For example, a balance of 1500 and a cost of 500 give "1,000". A cost above the balance
		// gives a negative value.
		String residual = formatter.format((pointItem.getBalance()-pointItem.getPoints()));
		tv.setText(residual + getString(R.string.store_pts));
		// The token holds the formatted text with its grouping separators, not a raw number.
		pointItem.setToken(residual);
		// userInfo index 5 must have at least 11 characters. For example, "09171234567" becomes
		// "0917 123 4567".
		String cellPhone = userInfo.get(5).substring(0, 4) + " "  + userInfo.get(5).substring(4, 7) + " "  + userInfo.get(5).substring(7, 11);
		TextView viewCell = (TextView) d3Layout.findViewById(R.id.etStoreD3_userinputL1_2);
		viewCell.setText(cellPhone);
		viewCell.setRawInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		// The filters are set after setText, so they do not cut the 13-character grouped text
		// already shown.
		viewCell.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
		TextView tvNote1 = (TextView) d3Layout.findViewById(R.id.tvStoreD3_btnT2);
		tvNote1.setText(getString(R.string.store_d3_note_iflix1));
		TextView tvNote2 = (TextView) d3Layout.findViewById(R.id.tvStoreD3_btnT3);
		tvNote2.setText(getString(R.string.store_d3_note_iflix2));
		rootLayout.addView(d3Layout);
	}
	private void setupButtons() {
	    Button confirmButton = (Button) d3Layout.findViewById(R.id.tvStoreD3_btnB1);
	    confirmButton.setOnClickListener(new IflixInputSubmitListener(this));

	}
	private void showErrorMessage(int code) {
		
		TextView tvErr = (TextView) findViewById(R.id.tvStoreD3_btnT4);
		switch(code){
		// Any code other than 1 to 3 keeps the earlier text but still makes the line visible.
		case 1:	tvErr.setText(getString(R.string.store_d3_note_err1)); 	break;
		case 2:	tvErr.setText(getString(R.string.store_d3_note_err2)); 	break;
		case 3:	tvErr.setText(getString(R.string.store_d3_note_err3)); 	break;
		}
		tvErr.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The phone must not be null. An empty value gives code 3, 1 to 10 characters give code 1, and
	 * a value that does not start with "09" gives code 2. For example, "08123456789" gives code 2,
	 * and the 13-character grouped "0917 123 4567" passes.
	 */
	boolean validatePhone(String phone){
		if(phone.length() == 0){
			showErrorMessage(3);
			return false;
		}
		if(phone.length() > 0 && phone.length() < 11){
			showErrorMessage(1);
			return false;
		}
		if(phone.length() > 0 && !phone.substring(0, 2).equals("09")){
			showErrorMessage(2);
			return false;
		}	
		return true;
	}
}
