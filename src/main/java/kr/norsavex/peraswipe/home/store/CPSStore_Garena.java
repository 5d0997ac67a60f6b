/*
 * Shows the Garena store screen: the balance, info text, up to three server messages and a grid of
 * item cells, three per row, each with a redeem button. onCreate reads the StoreUserInfo from the
 * intent extra "pointItem". loadMenuItems then copies the "GARENA" entry of
 * CommonConfig.storeItems into itemNames, itemPrices, messages and enabled, and only after that
 * does buildLayout turn those fields into views. hasEnoughPoints checks a price against the
 * balance. requestRedeem posts a redeem request on a Volley queue from RequestManager and hands
 * the results to a ResultCallback, and updatePointItem stores a user name and points on pointItem.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

// === Garena Activity ===
public class CPSStore_Garena extends AppCompatActivity {

    final private String TAG = "CPSStore_Garena";
    StoreUserInfo pointItem = null;
    CommonUtils screenUtil = new CommonUtils();
    int screenSize = -1;
    LoadingDialog menuHolder = null;

    ArrayList<String> itemNames = new ArrayList<>();
    ArrayList<Integer> itemPrices = new ArrayList<>();
    boolean enabled = false;
    boolean hasMessages = false;
    String[] messages = null;

    /**
     * Like the other store screens, it starts a fresh shared activity list, so any activity
     * registered before this one is no longer tracked.
     */
    public CPSStore_Garena() {
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities = null;
        }

        CommonConfig.activeActivities = new ArrayList<>();
    }

    private void setupInfoLayout(View view) {
        TextView t1 = (TextView)view.findViewById(R.id.tvInfo1);
        t1.setText(getString(R.string.store_garena_info_txt1));
        TextView t2 = (TextView)view.findViewById(R.id.tvInfo2);
        t2.setText(getString(R.string.store_garena_info_txt2));

        // On density buckets 2 and lower, the margins shrink (in raw pixels) and both texts are
        // set to 14sp.
        if(screenSize <= 2) {
            ViewGroup.LayoutParams params1 = t1.getLayoutParams();
            LinearLayout.LayoutParams rlParam1 = (LinearLayout.LayoutParams)params1;
            rlParam1.topMargin = 28;
            t1.setLayoutParams(rlParam1);
            t1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);


            ViewGroup.LayoutParams params2 = t2.getLayoutParams();
            LinearLayout.LayoutParams rlParam2 = (LinearLayout.LayoutParams)params2;
            rlParam2.topMargin = 5;
            rlParam2.bottomMargin = 18;
            t2.setLayoutParams(rlParam2);
            t2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        }
    }

    /**
     * Compares the balance with the price. With a balance of 500 and a price of 300, it hides the
     * error text and returns true. With a price of 600, it shows the insufficient-points text,
     * vibrates for 300 ms and returns false. An equal amount passes. It looks the error view up on
     * each call, so the content view must already be set.
     */
    final boolean hasEnoughPoints(int itemPrice) {
        TextView tvGarenaRootErr = (TextView)findViewById(R.id.tvStoreGarenaRootErr);

        if(pointItem.getBalance() >= itemPrice) {
            tvGarenaRootErr.setVisibility(View.INVISIBLE);
            return true;
        } else {
            tvGarenaRootErr.setText(getString(R.string.store_err_insufficient));
            tvGarenaRootErr.setVisibility(View.VISIBLE);
            // haptic
            Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
            v.vibrate(300);
            return false;
        }

    }

    private void buildLayout(){
        LinearLayout rl = (LinearLayout)findViewById(R.id.llStoreGarenaRoot);

        // On density buckets 2 and lower, the error text gets a 10-pixel top margin and a smaller
        // font.
        if(screenSize <= 2) {
            TextView garenaErr = (TextView)findViewById(R.id.tvStoreGarenaRootErr);
            LinearLayout.LayoutParams garenaErrParam = (LinearLayout.LayoutParams)garenaErr.getLayoutParams();
            garenaErrParam.topMargin = 10;
            garenaErr.setLayoutParams(garenaErrParam);
            garenaErr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
        }

        TextView tvStoreGarenaRootMsg1 = (TextView)findViewById(R.id.tvStoreGarenaRootMsg1);
        TextView tvStoreGarenaRootMsg2 = (TextView)findViewById(R.id.tvStoreGarenaRootMsg2);
        TextView tvStoreGarenaRootMsg3 = (TextView)findViewById(R.id.tvStoreGarenaRootMsg3);

        if(screenSize <= 2) {
            tvStoreGarenaRootMsg1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
            tvStoreGarenaRootMsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
            tvStoreGarenaRootMsg3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
        }

        // The cases fall through with no break until case 1. Three messages fill rows 3, 2 and 1,
        // two messages fill rows 2 and 1, and one fills only row 1. A longer array matches no
        // case, so no message row is made visible.
        if(messages != null) {
            switch(messages.length) {
                case 3:
                    tvStoreGarenaRootMsg3.setText(messages[2]);
                    tvStoreGarenaRootMsg3.setVisibility(View.VISIBLE);

                case 2:
                    tvStoreGarenaRootMsg2.setText(messages[1]);
                    tvStoreGarenaRootMsg2.setVisibility(View.VISIBLE);

                case 1:
                    tvStoreGarenaRootMsg1.setText(messages[0]);
                    tvStoreGarenaRootMsg1.setVisibility(View.VISIBLE);
                    break;
            }
        }


        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backBar);

        View balanceBar = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalance(balanceBar);

        View infoBar = inflater.inflate(R.layout.cpsstore_info_layout, null);
        setupInfoLayout(infoBar);

        rl.addView(backBar);
        rl.addView(balanceBar);
        rl.addView(infoBar);

        ImageView iv = (ImageView)findViewById(R.id.ivStoreGarenaRoot);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        LinearLayout.LayoutParams rlParam = (LinearLayout.LayoutParams)params;
        if(screenUtil.getDensityBucket(getApplicationContext()) <= 2) {
            rlParam.topMargin = 12;
        } else {
            rlParam.topMargin = 30;
        }
        iv.setLayoutParams(rlParam);


        // build menu items

        PtsLayoutBuilder builder = new PtsLayoutBuilder(this, screenUtil.getScreenWidth(getWindowManager()));

        // Each cell pairs itemNames.get(i) with itemPrices.get(i), so the price list must be at
        // least as long as the name list, or get throws IndexOutOfBoundsException.
        LinearLayout[] llCellArray = new LinearLayout[itemNames.size()];

        for(int i = 0; i < itemNames.size(); i++) {
            llCellArray[i] = builder.buildPointItem(3, itemNames.get(i), itemPrices.get(i));

            String caption = itemNames.get(i);
            int price = itemPrices.get(i);

            // price and caption are copied on each pass, so each button's listener gets the values
            // of its own item.
            llCellArray[i].findViewById(R.id.btnRef).setOnClickListener(new GarenaRedeemClickListener(this, price, caption));
        }

        // arrange the cells three per row
        int rowNum = llCellArray.length/3, remain = llCellArray.length%3, itemIndex = 0;

        // The row count is the cell count divided by three, rounded up. Seven cells give 2 full
        // rows with remain 1, so rowNum becomes 3. Six cells give 2 rows with remain 0. No cells
        // give no rows.
        if(remain > 0) {
            rowNum++;
        }


        RelativeLayout[] rlArray = new RelativeLayout[rowNum];
        for(int i = 0; i < rowNum; i++) {
            // Every row but the last is full. The last row is full only when remain is 0;
            // otherwise buildRow gets null for the empty slots. itemIndex steps by 3, so row i
            // starts at cell 3*i.
            if(remain == 0 || (rowNum-1 > i)) {
                rlArray[i] = builder.buildRow(llCellArray[itemIndex], llCellArray[itemIndex+1], llCellArray[itemIndex+2]);
            } else {
                if(remain == 1){
                    rlArray[i] = builder.buildRow(llCellArray[itemIndex], null, null);
                } else {
                    rlArray[i] = builder.buildRow(llCellArray[itemIndex], llCellArray[itemIndex+1], null);
                }
            }

            itemIndex += 3;
        }

        for(RelativeLayout _rl : rlArray) {
            rl.addView(_rl);
        }

    }

    /**
     * Copies the entry coded "GARENA". With no match the fields keep their defaults, so messages
     * stays null and the grid is empty. Several matches append their names and prices together,
     * enabled comes from the last match, and messages comes from the last match that has any.
     */
    private void loadMenuItems() {

        if(CommonConfig.storeItems == null) return;

        int size = CommonConfig.storeItems.size();

        for(int i=0; i < size; i++) {
            if(CommonConfig.storeItems.get(i).getCode().equals("GARENA")) {
                enabled = CommonConfig.storeItems.get(i).getEnabledFlag().equals("Y") ? true : false;

                // An empty messages array leaves hasMessages false and messages null, which
                // buildLayout treats as no messages.
                if(CommonConfig.storeItems.get(i).getMessages().length > 0) {
                    hasMessages = true;

                    messages = new String[CommonConfig.storeItems.get(i).getMessages().length];

                    for(int j = 0; j < CommonConfig.storeItems.get(i).getMessages().length; j++) {
                        messages[j] = CommonConfig.storeItems.get(i).getMessages()[j];
                    }
                }

                for(int j = 0; j < CommonConfig.storeItems.get(i).getItemNames().length; j++) {
                    itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
                }

                for(int j = 0; j < CommonConfig.storeItems.get(i).getItemPrices().length; j++) {
                    // A non-numeric price string throws NumberFormatException during onCreate.
                    itemPrices.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemPrices()[j]));
                }

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_garena_root);
        screenSize = screenUtil.getDensityBucket(getApplicationContext());

        CommonConfig.activeActivities.add(this);

        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        // Must come before buildLayout, which reads the lists and messages filled here.
        loadMenuItems();

        buildLayout();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }


    private void setupBackBar(View view) {
        TextView t = (TextView)view.findViewById(R.id.tvStoreBack);
        t.setText(getString(R.string.store_back_garena_title));
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rlBack);
        rl.setOnClickListener(new GarenaFinishClickListener(this));
    }

    private void setupBalance(View view) {

        TextView t = (TextView)view.findViewById(R.id.tvStoreLoadCB);
        DecimalFormat dec = new DecimalFormat("#,###");
        t.setText(dec.format(pointItem.getBalance()));
    }



    // sends the redeem request for the given price to url
    void requestRedeem(Context context, int price, ResultCallback callback, String url) {
        Uri uri = Uri.parse(url);

        // RequestManager is asked for a queue using the URL's host. Uri.getHost returns null when
        // url has no host part.
        RequestQueue queue = RequestManager.getInstance(context, uri.getHost()).getQueue();

        Request<String> request =
                new GarenaRedeemRequest(this,
                        Request.Method.POST,
                        url,
                        new GarenaResultForwarder(this, callback),
                        new GarenaErrorForwarder(this, callback), price);

        // The retry policy sets a 20000 ms initial timeout, zero retries and a backoff multiplier
        // of 1.0. A slow or failed POST therefore reaches the error listener once and is not
        // resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * Changes only the user name and points on pointItem; the balance that hasEnoughPoints and
     * setupBalance read stays as it was.
     */
    void updatePointItem(String username, int points) {
        pointItem.setUserName(username);
        pointItem.setPoints(points);
    }

    /**
     * Created during construction with this activity, so it exists before any cell's redeem button
     * can be pressed.
     */
    ResultCallback callback = new GarenaRedeemCallback(this);
}
