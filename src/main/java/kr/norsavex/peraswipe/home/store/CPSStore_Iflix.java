/*
 * Builds the iflix points screen from the cached store entry whose code is "IFLIX". It shows the
 * balance, two info lines, up to three server messages and a grid of point buttons laid out three
 * per row. loadItems has to run before buildItemViews, because it fills the parallel name and
 * point lists and the message fields that the view code reads. Each button gets a
 * RedeemClickListener carrying that item's cost and name. hasEnoughBalance, sendItemRequest and
 * updateUserPoint are package-level helpers for that redeem path. The constructor starts a fresh
 * shared CommonConfig.activeActivities list, and this screen and CPSStore_Iflix_D3 add and remove
 * themselves from it.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Lists iflix items as point buttons. Choosing one asks the server for the limited redeem check and
 * then moves on to CPSStore_Iflix_D3.
 */
public class CPSStore_Iflix extends AppCompatActivity {

	private final String TAG = "CPSStore_Iflix";
		
	StoreUserInfo pointItem = null;
	CommonUtils userPrefs = new CommonUtils();
	/**
	 * Stays -1 until onCreate reads the density bucket. Values of 2 or less select smaller text
	 * and margins.
	 */
	int tier=-1;
	LoadingDialog progressDialog = null;
	ArrayList<String> itemNames = new ArrayList<String>();
	/**
	 * This list runs parallel to itemNames by index, and buildItemViews reads one point value for
	 * each name, so it must be at least as long as itemNames.
	 */
	ArrayList<Integer> itemPoints = new ArrayList<Integer>();
	String[] messages;
	boolean isEnabled = false;
	/**
	 * True only when the IFLIX entry has at least one message, which gates the message lines in
	 * buildItemViews.
	 */
	boolean hasMessages = false;
	
	public CPSStore_Iflix()
    {
		if(CommonConfig.activeActivities != null)
		{
			CommonConfig.activeActivities = null;
		}
    	// Each new instance replaces the static list, so any activities registered before this one
    	// are no longer tracked in it.
    	CommonConfig.activeActivities = new ArrayList<Activity>();
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpsstore_iflix_root);
		tier = userPrefs.getDensityBucket(getApplicationContext());
		// Registers into the list that this instance's constructor created.
		CommonConfig.activeActivities.add(CPSStore_Iflix.this);
	    pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");   
		loadItems(); 
	    buildItemViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(CommonConfig.activeActivities != null){
			CommonConfig.activeActivities.remove(CPSStore_Iflix.this);
		}
	}

	private void setupBackButton(View backLayout) {
		TextView tv = (TextView)backLayout.findViewById(R.id.tvStoreBack);
		tv.setText(getString(R.string.store_back_iflix_title));
		((RelativeLayout) backLayout.findViewById(R.id.rlBack)).setOnClickListener(new IflixCloseListener(this));
	}
	
	private void buildItemViews() {
		LinearLayout rootLayout = (LinearLayout)findViewById(R.id.llStoreIflixRoot);
		// On small density tiers the error line gets an 8.67sp text size and a 10 pixel top
		// margin.
		if(tier <=2)
		{
			TextView tvErr = (TextView)findViewById(R.id.tvStoreIflixRootErr);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tvErr.getLayoutParams();
			lp.topMargin = 10;
			tvErr.setLayoutParams(lp);
			tvErr.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
		}
		if(hasMessages){
	    	TextView tvMsg1 = (TextView)findViewById(R.id.tvStoreIflixRootMsg1);
	    	TextView tvMsg2 = (TextView)findViewById(R.id.tvStoreIflixRootMsg2);
	    	TextView tvMsg3 = (TextView)findViewById(R.id.tvStoreIflixRootMsg3);
	    	if(tier <=2){
	    		tvMsg1.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
	    		tvMsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
	    		tvMsg3.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
	    	}
	    	if(messages != null){
	    		// falls through on purpose: one message line shown per message
		    	switch(messages.length) {
			    	case 3: tvMsg3.setText(messages[2]); tvMsg3.setVisibility(View.VISIBLE);
			    	case 2: tvMsg2.setText(messages[1]); tvMsg2.setVisibility(View.VISIBLE);
			    	case 1: tvMsg1.setText(messages[0]); tvMsg1.setVisibility(View.VISIBLE);
		    	}
	    	}
		}
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
	    setupBackButton(backLayout);
	    View balanceLayout = inflater.inflate(R.layout.cpsstore_balance_layout, null);
	    setBalanceText(balanceLayout);
	    
	    View infoLayout = inflater.inflate(R.layout.cpsstore_info_layout, null);
	    setInfoText(infoLayout);
	    rootLayout.addView(backLayout);
	    rootLayout.addView(balanceLayout);
	    rootLayout.addView(infoLayout);
	    PtsLayoutBuilder builder = new PtsLayoutBuilder(this,userPrefs.getScreenWidth(getWindowManager()));
	    LinearLayout[] ptsLayouts = new LinearLayout[itemNames.size()];
	    for(int i=0; i<itemNames.size(); i++) {
	    		// Each button captures its own final copies of the item name and cost, so the
	    		// listener keeps the values of its own index.
	    		ptsLayouts[i] = builder.buildPointItem(9,itemNames.get(i), itemPoints.get(i).intValue());
	    		final String amount = itemNames.get(i);
	    		final int amt = itemPoints.get(i).intValue();
	    		ptsLayouts[i].findViewById(R.id.btnRef).setOnClickListener(new RedeemClickListener(this, amt, amount));
	    }
	    // three items per row; the last row holds the remainder
	    int length = ptsLayouts.length/3;
	    int residual = ptsLayouts.length%3;
	    if(residual > 0) length += 1;
	    RelativeLayout rl[] = new RelativeLayout[length];
	    int cnt = 0;
	    for(int i=0; i<rl.length; i++) {
	    		// A row is full when there is no remainder or when it is not the last row.
	    		// Otherwise the remainder of 1 or 2 decides how many slots get a null.
	    		if(residual == 0 || (length-1) > i){
	    			rl[i] = builder.buildRow(ptsLayouts[cnt], ptsLayouts[cnt+1], ptsLayouts[cnt+2]);
	    		}else{
	    			if(residual ==1) 	rl[i] = builder.buildRow(ptsLayouts[cnt], null, null);
	    			else rl[i] = builder.buildRow(ptsLayouts[cnt], ptsLayouts[cnt+1], null);	    			
	    		}
	    		cnt+=3;
	    }
	    for(RelativeLayout l : rl) rootLayout.addView(l);
		
	}

	/**
	 * A balance equal to the amount passes. On success the error line is made INVISIBLE, which
	 * keeps its space in the layout. On failure it shows the insufficient-balance text and
	 * vibrates for 300 ms.
	 */
	final boolean hasEnoughBalance(int amount) {
	    TextView tvErr = (TextView)findViewById(R.id.tvStoreIflixRootErr);
	    if(pointItem.getBalance() >= amount) {
	        tvErr.setVisibility(View.INVISIBLE);
	        return true;
	    }
	    tvErr.setText(getString(R.string.store_err_insufficient));
	    tvErr.setVisibility(View.VISIBLE);
	    Vibrator v = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(300);

	    return false;
	}
	/**
    Request to Server
     */
	void sendItemRequest(Context context, int category, ResultCallback callback, String URL) {
	    Uri uri = Uri.parse(URL);
	    String host = uri.getHost();
	    // The URL's host picks the RequestManager queue, so requests to the same host share one
	    // queue.
	    RequestQueue queue = RequestManager.getInstance(context, host).getQueue();
	    // Method 1 is Volley's POST. The callback is wrapped in both the success and the error
	    // listeners, so it sees either outcome.
	    Request<String> request = new PointRequest(this,1, URL, new StringResponseListener(this, callback), new ErrorResponseListener(this, callback), category);
	    // The timeout is 20 seconds and the backoff multiplier is 1.
	    request.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0 /* maxNumRetries = 0 means no retry */, 1f));
	    queue.add(request);
	}

	/**
	 * The item name goes into the userName field. Later screens read that field as the peso
	 * amount, and read the points as the cost.
	 */
	void updateUserPoint(String itemName, int points) {
	    pointItem.setUserName(itemName);
	    pointItem.setPoints(points);
	}

	private void setBalanceText(View balanceLayout)
	{
	    TextView tvStoreCB = (TextView) balanceLayout.findViewById(R.id.tvStoreLoadCB);
	    // The "#,###" pattern groups thousands, for example 12345 becomes "12,345" in locales that
	    // use a comma.
	    String value = new DecimalFormat("#,###").format(pointItem.getBalance());
	    tvStoreCB.setText(value);
	}


	private void setInfoText(View infoLayout)
	{
		TextView tv = (TextView)infoLayout.findViewById(R.id.tvInfo1);
		tv.setText(getString(R.string.store_iflix_info_txt1));
		TextView tv2 = (TextView)infoLayout.findViewById(R.id.tvInfo2);
		tv2.setText(getString(R.string.store_iflix_info_txt2));
		if(tier <=2)
		{
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)tv.getLayoutParams();
			lp.topMargin = 28;
			tv.setLayoutParams(lp);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
			LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams)tv2.getLayoutParams();
			lp2.topMargin = 5;
			lp2.bottomMargin = 18;
			tv2.setLayoutParams(lp2);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
		}
	}
	
	ResultCallback callback = new LimitedRedeemCallback(this);
	
	private void loadItems() {
    	// Without cached store items the lists stay empty, and the screen shows no buttons and no
    	// rows.
    	if(CommonConfig.storeItems == null){
    		return;
    	}
    	for(int i=0; i<CommonConfig.storeItems.size(); i++) {
    	    // Every entry coded "IFLIX" appends its items. With more than one such entry, the
    	    // later entry's flag and messages replace the earlier ones.
    	    if(CommonConfig.storeItems.get(i).getStoreCode().equals("IFLIX")) {
    	        isEnabled = CommonConfig.storeItems.get(i).getUseYn().equals("Y");
    	        if(CommonConfig.storeItems.get(i).getMessages().length > 0){
    	        	hasMessages = true;
    	        	messages = new String[CommonConfig.storeItems.get(i).getMessages().length]; 
    	        	for(int m=0; m<CommonConfig.storeItems.get(i).getMessages().length; m++){
    	        		messages[m] = CommonConfig.storeItems.get(i).getMessages()[m];
    	        	}
    	        }
    	        for(int j=0; j<CommonConfig.storeItems.get(i).getItemNames().length; j++) {
    	            itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
    	        }
    	        for(int j=0; j<CommonConfig.storeItems.get(i).getItemPoints().length; j++) {
    	            // Each point string must be a plain integer; Integer.parseInt throws
    	            // NumberFormatException otherwise.
    	            itemPoints.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemPoints()[j]));
    	        }
    	    }
    	}
	}   
}
