/*
 * Entry screen of the Sodexo store. It takes the Sodexo entry from the shared
 * CommonConfig.storeItems and shows the user's balance, optional announcement lines and a grid of
 * item boxes, three per row. Each box gets a SodexoRedeemClickListener carrying its id and name.
 * Constructing the activity resets CommonConfig.activeActivities to a new list, which the store
 * screens join and leave. onCreate runs loadItems before buildContent, since the announcements and
 * grid come from the lists loadItems fills. hasSufficientPoints checks the balance, storeSelection
 * records a choice in pointItem, and requestItem posts a redeem request through a Volley queue.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_Sodexo extends android.support.v7.app.AppCompatActivity
{
    private final String logTag = CPSStore_Sodexo.class.getSimpleName();
    StoreUserInfo pointItem = null;
    LoadingDialog loadingDialog = null;
    CommonUtils userInfoStore = new CommonUtils();
    /**
     * Density bucket from getDensityBucket, -1 until onCreate sets it. A value of 2 or less
     * selects the compact text sizes and margins.
     */
    int screenSizeClass=-1;

    /**
     * Names and ids are paired by index. buildContent reads itemIds.get(i) for each name, so there
     * must be at least as many ids as names.
     */
    ArrayList<String> itemNames = new ArrayList<String>();
    ArrayList<Integer>itemIds = new ArrayList<Integer>();
    String[]msgLines; // announcement messages

    boolean isActive = false;
    boolean hasMessages = false; // hasMessages shows the announcement lines

    /**
     * Runs before onCreate for each new instance and replaces any earlier list, so screens
     * registered in the old list are no longer tracked in the new one.
     */
    public CPSStore_Sodexo() {
        //start a fresh list of open store activities
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities = null;
        }
        CommonConfig.activeActivities = new ArrayList<Activity>();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sodexo_root);
        screenSizeClass= userInfoStore.getDensityBucket(getApplicationContext());
        // The list is never null here, because the constructor has just created it.
        CommonConfig.activeActivities.add(this);
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        //get item attributes
        loadItems();
        buildContent();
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
        tvBackTitle.setText(getString(R.string.store_back_sodexo_title));
        RelativeLayout rlBack = (RelativeLayout)backLayout.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new SodexoFinishClickListener (this));
    }
    private void setupInfoText(View infoTextLayout){
        TextView tvInfo1 = (TextView) infoTextLayout.findViewById(R.id.tvInfo1);
        tvInfo1.setText(getString(R.string.store_sodexo_info_txt1));
        TextView tvInfo2 = (TextView) infoTextLayout.findViewById(R.id.tvInfo2);
        tvInfo2.setText(getString(R.string.store_sodexo_info_txt2));
        // On small density buckets, the info texts get tighter pixel margins and 14sp text.
        if (screenSizeClass<=2) {
            //set margins
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tvInfo1.getLayoutParams();
            layoutParams.topMargin =28;
            tvInfo1.setLayoutParams(layoutParams);
            tvInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);

            layoutParams= (LinearLayout.LayoutParams) tvInfo2.getLayoutParams();
            layoutParams.topMargin =5;
            layoutParams.bottomMargin =18;
            tvInfo2.setLayoutParams(layoutParams);
            tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        }
    }

    /**
     * Passes when the balance is at least the amount, so equal values pass. A balance of 500
     * against 1000 shows the insufficient message and vibrates for 300 ms. On success the error
     * view becomes INVISIBLE, so it keeps its space in the layout.
     */
    final boolean hasSufficientPoints(int redeemAmount)
    {
        int userPoints=pointItem.getBalance();
        //setup error msg
        TextView tvError = (TextView) findViewById(R.id.tvStoreSodexoRootErr);
        boolean hasSufficientPoints = (userPoints>=redeemAmount);
        if (hasSufficientPoints){
            tvError.setVisibility(View.INVISIBLE);
            return true;
        }
        else{
            tvError.setText(getString(R.string.store_err_insufficient));
            tvError.setVisibility(View.VISIBLE);
            /*vibration */
            Vibrator vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(300);
            return false;
        }
    }

    private void buildContent(){
        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSodexoRoot);
        // The error text is shrunk to 8.67sp with a 10-pixel top margin on small density buckets.
        if (screenSizeClass<=2)
        {
            TextView tvErrorMsg = (TextView) findViewById(R.id.tvStoreSodexoRootErr);
            LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tvErrorMsg.getLayoutParams();
            layoutParams.topMargin =10;
            tvErrorMsg.setLayoutParams(layoutParams);
            tvErrorMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
        }

        //build announcment text view
        if (hasMessages)
        {
            TextView tvMsg1 = (TextView)findViewById(R.id.tvStoreSodexoRootMsg1);
            TextView tvMsg2 = (TextView)findViewById(R.id.tvStoreSodexoRootMsg2);
            TextView tvMsg3 = (TextView)findViewById(R.id.tvStoreSodexoRootMsg3);
            if (screenSizeClass<=2)
            {
                tvMsg1.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
                tvMsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
                tvMsg3.setTextSize(TypedValue.COMPLEX_UNIT_SP,8.67f);
            }

            if (msgLines!=null)
            {
              // Cases fall through. Three lines fill message views 3, 2 and 1; two lines fill 2
              // and 1; one line fills only 1. Any other length shows nothing.
              switch(msgLines.length){
                  case 3:
                      tvMsg3.setText(msgLines[2]);
                      tvMsg3.setVisibility(View.VISIBLE);
                  case 2: tvMsg2.setText(msgLines[1]);
                      tvMsg2.setVisibility(View.VISIBLE);
                  case 1: tvMsg1.setText(msgLines[0]);
                      tvMsg1.setVisibility(View.VISIBLE);
                      break;
              }
            }
        }
        //back button
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(backLayout);
        //balance
        View infoLayout = inflater.inflate(R.layout.cpsstore_balance_layout,null);
        setupBalance(infoLayout);
        //info message
        View infoTextLayout = inflater.inflate(R.layout.cpsstore_info_layout,null);

        setupInfoText(infoTextLayout);


        root.addView(backLayout);
        root.addView(infoLayout);
        root.addView(infoTextLayout);

        //icon top margin by density
        ImageView icon = (ImageView)findViewById(R.id.ivStoreSodexoRoot);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) icon.getLayoutParams();
        // Reads the density bucket again rather than using screenSizeClass, with the same
        // threshold: a top margin of 10 pixels, otherwise 25.
        if(userInfoStore.getDensityBucket(getApplicationContext())<=2)
        {
            layoutParams.topMargin =10;
        }
        else
        {
            layoutParams.topMargin =25;
        }

        icon.setLayoutParams(layoutParams);

        //build points layout
        PtsLayoutBuilder ptsLayoutBuilder = new PtsLayoutBuilder(this,userInfoStore.getScreenWidth(getWindowManager()));
        LinearLayout[] layouts = new LinearLayout[itemNames.size()];
        //버튼마다 OnCick 걸어줌.
        for (int i=0; i<itemNames.size();i++){
            layouts[i] = ptsLayoutBuilder.buildPointItem(0, itemNames.get(i),itemIds.get(i));

            //bind button
            String uniqueName = itemNames.get(i);
            int itemId = itemIds.get(i);
            layouts[i].findViewById(R.id.btnRef).setOnClickListener(new SodexoRedeemClickListener (this,itemId, uniqueName));
        }
        // The row count rounds up: 7 items give 7/3 = 2 full rows plus one for the remainder of 1,
        // making 3 rows.
        int totalRows = layouts.length/3;
        int leftOverColumns = layouts.length%3;
        if (leftOverColumns>0){
            totalRows++;
        }
        RelativeLayout[] rowLayouts = new RelativeLayout[totalRows];
        int currentIndex=0;
        for (int i=0; i<totalRows;i++){

            // Every row takes three boxes except the last one when there is a remainder. With 7
            // items, rows 0 and 1 use boxes 0-5 and row 2 uses box 6 alone, since currentIndex
            // advances by 3 per row.
            if (leftOverColumns==0||!(totalRows-1<=i)){
                rowLayouts[i] = ptsLayoutBuilder.buildRow(layouts[currentIndex], layouts[currentIndex+1], layouts[currentIndex+2]);
            }
            else{
                if (leftOverColumns==1){
                    rowLayouts[i] = ptsLayoutBuilder.buildRow(layouts[currentIndex], null, null); //single boxlayout
                }
                else{
                    rowLayouts[i] = ptsLayoutBuilder.buildRow(layouts[currentIndex], layouts[currentIndex+1], null); //two layouts
                }
            }
            currentIndex+=3;
        }

        for (RelativeLayout row: rowLayouts){
            root.addView(row);
        }
    }

    /**
     * With no storeItems the lists stay empty and no item rows are built. Each entry whose store
     * code is "SODEXO" sets isActive from flag "Y", copies its messages and appends its names and
     * ids, so more than one match adds up their items. Ids go through Integer.parseInt, which
     * throws on non-numeric text.
     */
    private void loadItems()
    {
        if (CommonConfig.storeItems==null)
        {
            return;
        }




        for (int i=0; i<CommonConfig.storeItems.size();i++)
        {
            if (CommonConfig.storeItems.get(i).getStoreCode().equals("SODEXO"))
            {
                isActive =(CommonConfig.storeItems.get(i).getActiveFlag().equals("Y"))? true:false;
                if (CommonConfig.storeItems.get(i).getMessages().length>0)// if announcement exist
                {
                    hasMessages=true;
                    msgLines = new String[CommonConfig.storeItems.get(i).getMessages().length];
                    for (int j=0; j<(CommonConfig.storeItems.get(i).getMessages().length);j++)
                    {
                        msgLines[j] = CommonConfig.storeItems.get(i).getMessages()[j];
                    }
                }
                for (int j=0; j<CommonConfig.storeItems.get(i).getItemNames().length;j++)
                {
                    itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
                }
                //create itemIds array
                for (int j=0; j<CommonConfig.storeItems.get(i).getItemIds().length;j++)
                {
                    itemIds.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemIds()[j]));
                }
            }


        }

    }
    /**
     * Shows the balance with thousands grouping, so 1234567 is shown as "1,234,567".
     */
    private void setupBalance(View balanceLayout){
        //set exact amount we got earlier
        TextView tvBalance = (TextView) balanceLayout.findViewById(R.id.tvStoreLoadCB);
        DecimalFormat formatter = new DecimalFormat("#,###");
        tvBalance.setText(formatter.format(pointItem.getBalance()));
    }

    /**
     * Adds a redeem request for itemId to the Volley queue that RequestManager returns for the
     * URL's host. The method value is 1, Volley's POST. Success goes to the given callback through
     * RedeemResultForwarder and errors through SodexoErrorListener. The policy sets a 20000 ms
     * timeout with zero retries, so one timeout ends the request.
     */
    void requestItem(Context context, int itemId, ResultCallback resultCallback, String itemURL) {
        com.android.volley.RequestQueue volleyQ = RequestManager.getInstance(context, Uri.parse(itemURL).getHost()).getQueue();
        com.android.volley.Request<String> stringRequest =  new SodexoRedeemRequest(this,
                1,
                itemURL,
                new RedeemResultForwarder (this, resultCallback),
                new SodexoErrorListener (this,resultCallback),
                itemId
        );
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0,  1f));
        volleyQ.add(stringRequest);
    }
    /**
     * Stores the choice in pointItem: userName takes the item name, and points takes the item's
     * point value.
     */
    void storeSelection(String uName,int points){

        pointItem.setUserName(uName);
        pointItem.setPoints(points);
    }


    /**
     * Created with each activity instance and bound to it.
     */
    ResultCallback itemCallback = new SodexoLimitedRedeemCallback (this);
}
