/*
 * Builds the Steam store grid from the "STEAM" entry of CommonConfig.storeItems, one redeem cell
 * per item, under a back bar, the balance and info text. The constructor replaces the shared
 * activeActivities list, onCreate adds this screen to it and onDestroy removes it. loadMenuItems
 * must run before buildLayout, because buildLayout reads the lists and messages it fills. Each
 * cell's listener can check the balance with hasEnoughPoints, post the limited-redeem request with
 * limitedRedeem and store the choice in pointItem through createAndStartSecurityCheck.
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

// === Steam Activity ===
public class CPSStore_Steam extends AppCompatActivity {

    /**
     * Comes from the intent in onCreate; its balance is displayed and tested against item prices.
     */
    StoreUserInfo pointItem = null;
    CommonUtils screenUtil = new CommonUtils();
    LoadingDialog progressDialog = null;

    ArrayList<String> itemNames = new ArrayList<>();
    /**
     * Parallel to itemNames: index i in both lists describes the same item.
     */
    ArrayList<Integer> itemPrices = new ArrayList<>();
    boolean enabled = false;
    String[] messages = null;

    /**
     * Like the other first store screens, this starts a fresh activeActivities list for the flow.
     */
    public CPSStore_Steam() {
        // Runs before onCreate, so the list created here is the one onCreate adds to; the earlier
        // list is dropped from the shared field.
        CommonConfig.activeActivities = new ArrayList<>();
    }

    /**
     * An equal balance is enough, for example balance 500 and price 500 returns true. On failure
     * it shows the message and vibrates for 300 ms.
     */
    final boolean hasEnoughPoints(int itemPrice) {
        TextView tvErr = (TextView) findViewById(R.id.tvStoreSteamRootErr);

        if (pointItem.getBalance() >= itemPrice) {
            tvErr.setVisibility(View.INVISIBLE);
            return true;
        }
        tvErr.setText(getString(R.string.store_err_insufficient));
        tvErr.setVisibility(View.VISIBLE);
        Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        v.vibrate(300);
        return false;
    }

    private void buildLayout() {
        LinearLayout root = (LinearLayout) findViewById(R.id.llStoreSteamRoot);

        int[] msgIds = {R.id.tvStoreSteamRootMsg1, R.id.tvStoreSteamRootMsg2, R.id.tvStoreSteamRootMsg3};
        // Shows at most three messages, one per label; with messages null no label is changed.
        for (int i = 0; messages != null && i < messages.length && i < 3; i++) {
            TextView tv = (TextView) findViewById(msgIds[i]);
            tv.setText(messages[i]);
            tv.setVisibility(View.VISIBLE);
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View backBar = inflater.inflate(R.layout.cpsstore_back_layout, null);
        ((TextView) backBar.findViewById(R.id.tvStoreBack)).setText(getString(R.string.store_back_steam_title));
        ((RelativeLayout) backBar.findViewById(R.id.rlBack)).setOnClickListener(new SteamFinishClickListener(this));

        View balanceBar = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        ((TextView) balanceBar.findViewById(R.id.tvStoreLoadCB)).setText(new DecimalFormat("#,###").format(pointItem.getBalance()));

        View infoBar = inflater.inflate(R.layout.cpsstore_info_layout, null);
        ((TextView) infoBar.findViewById(R.id.tvInfo1)).setText(getString(R.string.store_steam_info_txt1));
        ((TextView) infoBar.findViewById(R.id.tvInfo2)).setText(getString(R.string.store_steam_info_txt2));

        root.addView(backBar);
        root.addView(balanceBar);
        root.addView(infoBar);

        PtsLayoutBuilder builder = new PtsLayoutBuilder(this, screenUtil.getScreenWidth(getWindowManager()));

        LinearLayout[] cells = new LinearLayout[itemNames.size()];
        for (int i = 0; i < itemNames.size(); i++) {
            cells[i] = builder.buildPointItem(2, itemNames.get(i), itemPrices.get(i));
            // Each listener keeps its own price and name, so a click redeems the item of that
            // cell.
            cells[i].findViewById(R.id.btnRef).setOnClickListener(new SteamRedeemClickListener(this, itemPrices.get(i), itemNames.get(i)));
        }

        // three cells per row, the last row holds what is left
        for (int i = 0; i < cells.length; i += 3) {
            // Seven items give rows (0,1,2), (3,4,5) and (6, null, null).
            root.addView(builder.buildRow(cells[i], i + 1 < cells.length ? cells[i + 1] : null,
                    i + 2 < cells.length ? cells[i + 2] : null));
        }
    }

    private void loadMenuItems() {
        // With no store list the item lists stay empty and no cells are built.
        if (CommonConfig.storeItems == null) return;

        for (StoreMenuItem item : CommonConfig.storeItems) {
            // Every "STEAM" entry appends its items; messages are replaced only by a non-empty
            // array.
            if (item.getCode().equals("STEAM")) {
                enabled = item.getEnabledFlag().equals("Y");
                if (item.getMessages().length > 0) {
                    messages = item.getMessages();
                }
                for (String name : item.getItemNames()) {
                    itemNames.add(name);
                }
                for (String price : item.getItemPrices()) {
                    // Prices must be integer text; parseInt throws on anything else.
                    itemPrices.add(Integer.parseInt(price));
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_steam_root);
        CommonConfig.activeActivities.add(this);
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        loadMenuItems();
        buildLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null) {
            // The null check guards against the shared list having been cleared elsewhere.
            CommonConfig.activeActivities.remove(this);
        }
    }

    // sends the limited-redeem check (URL 50) for the given peso amount
    void limitedRedeem(Context context, int redeem, ResultCallback callback, String url) {
        // The queue is chosen by the URL's host.
        RequestQueue queue = RequestManager.getInstance(context, Uri.parse(url).getHost()).getQueue();

        Request<String> request = new SteamRedeemRequest(this, Request.Method.POST, url,
                new SteamResultForwarder(this, callback), new SteamErrorForwarder(this, callback), redeem);
        // A 20-second timeout, no retries and a backoff multiplier of 1.0, so a slow reply is
        // reported once as an error.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    // keeps the chosen peso label and its points for the next screens
    void createAndStartSecurityCheck(String pesoLabel, int points) {
        // Later screens read the label as the amount and points as the cost.
        pointItem.setUserName(pesoLabel);
        pointItem.setPoints(points);
    }

    /**
     * Built at field initialisation with this activity, ready before any click can use it.
     */
    ResultCallback callback = new SteamLimitedRedeemCallback(this);
}
