/*
 * Builds a store screen with a back bar, the user's balance and a tappable image that opens a
 * two-button confirmation dialog. onCreate reads the StoreUserInfo passed in the intent extra
 * "pointItem", copies the "LAZADALOADSAVER" entry of CommonConfig.storeItems into local fields,
 * creates the dialog, then builds the views. The activity joins the shared
 * CommonConfig.activeActivities list in onCreate and leaves it in onDestroy.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;

// === Buy Activity  ===
public class CPSStore_Buy extends AppCompatActivity {

    final private String TAG = "CPSStore_Buy";
    StoreUserInfo pointItem = null;
    private LoadingDialog menuHolder = null;
    CommonUtils screenUtil = new CommonUtils();
    int screenSize = -1;

    ArrayList<String> itemNames = new ArrayList<>();
    ArrayList<Integer> itemPrices = new ArrayList<>();
    boolean enabled = false;
    boolean flag = false;
    String defaultTitle = "";
    public CpsCommonDialog dialog;

    /**
     * Runs before onCreate and replaces the shared activity list with a new empty one, so
     * activities registered earlier are no longer in it; the add in onCreate depends on this list
     * being non-null.
     */
    public CPSStore_Buy() {
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities = null;
        }

        CommonConfig.activeActivities = new ArrayList<>();
    }


    private void setupBackBar(View view) {
        TextView t = (TextView)view.findViewById(R.id.tvStoreBack);
        t.setText(getString(R.string.store_back_buy_title));
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.rlBack);
        rl.setOnClickListener(new BuyFinishClickListener(this));
    }

    /**
     * Needs pointItem to be set first. The "#,###" pattern groups thousands with the locale's
     * separator, so a balance of 1234567 shows as 1,234,567 where that separator is a comma.
     */
    private void setupBalance(View view) {
        TextView t = (TextView)view.findViewById(R.id.tvStoreLoadCB);
        DecimalFormat dec = new DecimalFormat("#,###");
        t.setText(dec.format(pointItem.getBalance()));
    }

    private void buildLayout(){
        LinearLayout rl = (LinearLayout)findViewById(R.id.llStoreBuyRoot);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backBar);

        View balanceBar = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalance(balanceBar);
        rl.addView(backBar);
        rl.addView(balanceBar);

        ImageView iv = (ImageView)findViewById(R.id.ivStoreBuyRoot);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        LinearLayout.LayoutParams rlParam = (LinearLayout.LayoutParams)params;
        // The top margin is in raw pixels: 12 when the density bucket is 2 or lower, otherwise 30.
        // The cast requires the image to sit inside a LinearLayout.
        if(screenUtil.getDensityBucket(getApplicationContext()) <= 2) {
            rlParam.topMargin = 12;
        } else {
            rlParam.topMargin = 30;
        }
        iv.setLayoutParams(rlParam);

        iv.setOnClickListener(new BuyShowDialogListener(this));

    }

    /**
     * Scans every store entry and copies the one coded "LAZADALOADSAVER". With no match the lists
     * stay empty and enabled stays false. If several entries match, their names and prices
     * accumulate, while enabled and defaultTitle come from the last match.
     */
    private void loadMenuItems() {

        if(CommonConfig.storeItems == null) return;

        int size = CommonConfig.storeItems.size();

        for(int i=0; i < size; i++) {
            if(CommonConfig.storeItems.get(i).getCode().equals("LAZADALOADSAVER")) {
                Logger.logDebug(TAG, "arStoreMenuServerItem:111 " + CommonConfig.storeItems.get(i));
                enabled = CommonConfig.storeItems.get(i).getEnabledFlag().equals("Y") ? true : false;

                for(int j = 0; j < CommonConfig.storeItems.get(i).getItemNames().length; j++) {
                    itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
                }

                for(int j = 0; j < CommonConfig.storeItems.get(i).getItemPrices().length; j++) {
                    // Integer.parseInt throws NumberFormatException for any price string that is
                    // not a plain integer, which aborts onCreate.
                    itemPrices.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemPrices()[j]));
                }

                defaultTitle = CommonConfig.storeItems.get(i).getDescription();

            }
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_buy_root);
        screenSize = screenUtil.getDensityBucket(getApplicationContext());

        CommonConfig.activeActivities.add(this);

        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        loadMenuItems();

        // The two listener fields are already set here because field initializers run during
        // construction, before onCreate.
        dialog = new CpsCommonDialog(this,
                getString(R.string.store_d3_note_lazada_dialog),
                true, "", cancelListener, okListener, "Cancel", "OK");

        buildLayout();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }


    private View.OnClickListener okListener = new BuyLinkClickListener(this);

    private View.OnClickListener cancelListener = new BuyDialogDismissListener(this);
}
