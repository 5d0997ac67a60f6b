/*
 * Beep store screen that lists the beep load amounts and their point prices. onCreate reads the
 * user's balance record from the intent, loadMenuItems copies the BEEP entry of the shared
 * CommonConfig.storeItems into the parallel name and price lists, and buildLayout turns them into
 * rows of redeem buttons. Each button's listener checks canRedeem, stores the chosen amount
 * through setSelectedItem and sends requestLimitedRedeem, whose reply reaches the caller's
 * callback. The screen also joins the static CommonConfig.activeActivities list, which its
 * constructor recreates, and leaves it in onDestroy.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.AppCompatActivity;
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

// === Beep Activity ===
public class CPSStore_Beep extends AppCompatActivity {

    /**
     * Null until onCreate reads the "pointItem" extra; canRedeem, buildLayout and setSelectedItem
     * all dereference it.
     */
    StoreUserInfo pointItem = null;
    CommonUtils networkUtil = new CommonUtils();
    LoadingDialog progressDialog = null;

    /**
     * Parallel to itemPrices: index i of one list belongs to index i of the other, and buildLayout
     * reads a price for every name index, so itemPrices must hold at least as many entries.
     */
    ArrayList<String> itemNames = new ArrayList<>();
    ArrayList<Integer> itemPrices = new ArrayList<>();
    boolean serviceEnabled = false;
    /**
     * Stays null unless the BEEP entry carries at least one url.
     */
    String[] messages = null;

    /**
     * Every construction starts a new activeActivities list, so only the screens of this flow are
     * tracked in it.
     */
    public CPSStore_Beep() {
        // Assigning a new list drops the references to the screens of any earlier flow, and it is
        // why onCreate can add to it without a null check.
        CommonConfig.activeActivities = new ArrayList<>();
    }

    /**
     * A balance equal to the price counts as enough. On failure the error text is shown and the
     * device vibrates for 300 ms.
     */
    final boolean canRedeem(int itemPrice) {
        TextView tvErr = (TextView)findViewById(R.id.tvStoreBeepRootErr);
        // Example: with a balance of 500, a price of 500 passes, while a price of 501 shows the
        // error and vibrates.
        if(pointItem.getBalance() >= itemPrice) {
            tvErr.setVisibility(View.INVISIBLE);
            return true;
        }
        tvErr.setText(getString(R.string.store_err_insufficient));
        tvErr.setVisibility(View.VISIBLE);
        Vibrator v = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        v.vibrate(300);
        return false;
    }

    private void buildLayout() {
        LinearLayout rl = (LinearLayout)findViewById(R.id.llStoreBeepRoot);

        if(messages != null) {
            int[] ids = {R.id.tvStoreBeepRootMsg1, R.id.tvStoreBeepRootMsg2, R.id.tvStoreBeepRootMsg3};
            // Only the first three messages fill the three fixed text views; any further ones are
            // ignored, and with fewer the remaining views are left as the layout defines them.
            for(int i = 0; i < messages.length && i < 3; i++) {
                TextView tv = (TextView)findViewById(ids[i]);
                tv.setText(messages[i]);
                tv.setVisibility(View.VISIBLE);
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        ((TextView)backBar.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_beep_title));
        ((RelativeLayout)backBar.findViewById(R.id.rlBack)).setOnClickListener(new BeepFinishClickListener(this));

        View balanceBar = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        ((TextView)balanceBar.findViewById(R.id.tvStoreLoadCB)).setText(new DecimalFormat("#,###").format(pointItem.getBalance()));

        View infoBar = inflater.inflate(R.layout.cpsstore_info_layout, null);
        ((TextView)infoBar.findViewById(R.id.tvInfo1)).setText(getString(R.string.store_beep_info_txt1));
        ((TextView)infoBar.findViewById(R.id.tvInfo2)).setText(getString(R.string.store_beep_info_txt2));

        // The order of the addView calls sets the vertical order: back bar, balance, info, then
        // the item rows added below.
        rl.addView(backBar);
        rl.addView(balanceBar);
        rl.addView(infoBar);

        // build menu items, three per row
        PtsLayoutBuilder builder = new PtsLayoutBuilder(this, networkUtil.getScreenWidth(getWindowManager()));
        LinearLayout[] cells = new LinearLayout[itemNames.size()];
        for(int i = 0; i < itemNames.size(); i++) {
            cells[i] = builder.buildPointItem(11, itemNames.get(i), itemPrices.get(i));
            // Each button's listener captures its own price and name, so a tap redeems exactly the
            // cell that was tapped.
            cells[i].findViewById(R.id.btnRef).setOnClickListener(new BeepRedeemClickListener(this, itemPrices.get(i), itemNames.get(i)));
        }
        // Example: seven items give rows at i = 0, 3 and 6, and the last row gets cells[6]
        // followed by two nulls.
        for(int i = 0; i < cells.length; i += 3) {
            rl.addView(builder.buildRow(cells[i], i + 1 < cells.length ? cells[i + 1] : null, i + 2 < cells.length ? cells[i + 2] : null));
        }
    }

    private void loadMenuItems() {
        // Without store items the lists stay empty and no item rows are built.
        if(CommonConfig.storeItems == null) return;

        for(StoreMenuItem item : CommonConfig.storeItems) {
            // If several entries have the id BEEP, their tags and prices are appended in turn, and
            // the last of them decides serviceEnabled.
            if(item.getId().equals("BEEP")) {
                serviceEnabled = item.getTitle().equals("Y");
                if(item.getUrls() != null && item.getUrls().length > 0) {
                    messages = item.getUrls();
                }
                for(String name : item.getTags()) {
                    itemNames.add(name);
                }
                for(String price : item.getOptions()) {
                    // A price that is not an integer throws NumberFormatException here, and the
                    // exception propagates out of onCreate.
                    itemPrices.add(Integer.parseInt(price));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_beep_root);
        // Relies on the list created by the constructor, so it is not null-checked here.
        CommonConfig.activeActivities.add(this);

        // pointItem must be set before buildLayout, because the balance and the redeem flow read it.
        pointItem = (StoreUserInfo)getIntent().getSerializableExtra("pointItem");
        // Must run before buildLayout, which reads itemNames, itemPrices and messages.
        loadMenuItems();
        buildLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if(CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }

    // sends the limited redeem check for the given peso amount to url
    void requestLimitedRedeem(Context context, int redeem, ResultCallback callback, String url) {
        RequestQueue queue = RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();
        // The amount goes into the request's parameters, and the success and error replies are
        // each routed to callback through their own listener.
        Request<String> request = new RedeemParamsRequest(this, Request.Method.POST, url,
                new BeepSuccessListener(this, callback), new BeepErrorListener(this, callback), redeem);
        // 20 s timeout, sent once
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    void setSelectedItem(String pesoLabel, int points) {
        // The peso label is stored in the userName field and the cost in points; the summary
        // screens read them back as the amount and the points spent.
        pointItem.setUserName(pesoLabel);
        pointItem.setPoints(points);
    }

    /**
     * Built during field initialization, before onCreate has run.
     */
    ResultCallback redeemCallback = new BeepRedeemResponseHandler(this);
}
