/*
 * Shows the list of redeemable peso amounts for one store and sends the redeem request.
 * loadMenuItems copies the store's entry with code "LAZADA" from CommonConfig.storeItems into the
 * parallel pesoLabels and pesoPoints lists, its messages and its link. setupLayout then builds a
 * header, a balance row, info text and a three-column grid of tiles, each tile's button getting a
 * listener with its own label and points. The listeners use checkBalance, setPointItemValues and
 * sendRequest through the static helpers, and the constructor starts a fresh
 * CommonConfig.activeActivities list that the later store screens join.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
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
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_Lazada extends android.support.v7.app.AppCompatActivity {
    private final String tag = "CPSStore_Lazada";
    StoreUserInfo pointItem = null;
    LoadingDialog loadingDialog = null;
    CommonUtils prefs = new CommonUtils();
    /**
     * Stays -1 until onCreate reads the density bucket; every check below treats a level of 2 or
     * less as a small screen.
     */
    int screenSizeLevel = -1;
    /**
     * Parallel to pesoPoints: index i of both lists describes the same tile.
     */
    ArrayList<String> pesoLabels = new ArrayList<>();
    ArrayList<Integer> pesoPoints = new ArrayList<>();
    boolean isEnabled = false;
    boolean hasMessages = false;
    /**
     * Only filled when the store entry has at least one message, in which case hasMessages is also
     * set.
     */
    String[] messages = null;
    String lazadaUrl = "";
    ResultCallback resultCallback = new LazadaRedeemResultHandler(this);
    private View.OnClickListener refreshListener = new LazadaLinkClickListener(this);

    public CPSStore_Lazada() {
        // Start a new list of the open store screens
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities = null;
        }
        // Because this runs in the constructor, the list exists before onCreate adds this activity
        // to it; any earlier list, and the screens it tracked, are dropped.
        CommonConfig.activeActivities = new ArrayList<>();
    }

    private void setupBalanceLayout(View v) {
        // The "#,###" pattern groups thousands and drops decimals, so a balance of 12500 shows as
        // "12,500".
        DecimalFormat df = new DecimalFormat("#,###");
        TextView balanceText = (TextView) v.findViewById(R.id.tvStoreLoadCB);
        balanceText.setText(df.format(this.pointItem.getBalance()));
    }

    private void setupInfoLayout(View v) {
        TextView tvInfo1 = (TextView) v.findViewById(R.id.tvInfo1);
        tvInfo1.setText(getString(R.string.store_lazada_info_txt1));
        TextView tvInfo2 = (TextView) v.findViewById(R.id.tvInfo2);
        tvInfo2.setText(getString(R.string.store_lazada_info_txt2));
        // Small screens get tighter margins and 14 sp text; unit 2 is TypedValue's scaled-pixel
        // unit.
        if (this.screenSizeLevel <= 2) {
            LinearLayout.LayoutParams tvInfo1LParams = (LinearLayout.LayoutParams) tvInfo1.getLayoutParams();
            tvInfo1LParams.topMargin = 28;
            tvInfo1.setLayoutParams(tvInfo1LParams);
            tvInfo1.setTextSize(2, 14.0f);
            LinearLayout.LayoutParams tvInfo2LParams = (LinearLayout.LayoutParams) tvInfo2.getLayoutParams();
            tvInfo2LParams.topMargin = 5;
            tvInfo2LParams.bottomMargin = 18;
            tvInfo2.setLayoutParams(tvInfo2LParams);
            tvInfo2.setTextSize(2, 14.0f);
        }
    }

    /**
     * Returns true when the amount fits the balance; an equal amount passes, so with a balance of
     * 500 a peso value of 500 is accepted and 501 is refused.
     */
    final boolean checkBalance(int peso) {
        boolean result = false;
        TextView tvErrMsg = (TextView) findViewById(R.id.tvStoreLazadaRootErr);
        if (peso > this.pointItem.getBalance()) {
            tvErrMsg.setText(getString(R.string.store_err_insufficient));
            tvErrMsg.setVisibility(View.VISIBLE);
            Vibrator mVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // The refusal is also signalled by a 300 ms vibration.
            mVib.vibrate(300L);
        } else {
            tvErrMsg.setVisibility(View.INVISIBLE);
            result = true;
        }
        return result;
    }

    /**
     * Needs screenSizeLevel and the data from loadMenuItems, so onCreate calls it after both; the
     * header, balance and info views are added before the tile rows, which fixes their order on
     * screen.
     */
    private void setupLayout() {
        LinearLayout llRoot = (LinearLayout) findViewById(R.id.llStoreLazadaRoot);
        if (this.screenSizeLevel <= 2) {
            TextView tvErrMsg = (TextView) findViewById(R.id.tvStoreLazadaRootErr);
            LinearLayout.LayoutParams tvErrMsgLParams = (LinearLayout.LayoutParams) tvErrMsg.getLayoutParams();
            tvErrMsgLParams.topMargin = 10;
            tvErrMsg.setLayoutParams(tvErrMsgLParams);
            tvErrMsg.setTextSize(2, 8.67f);
        }
        if (this.hasMessages) {
            TextView tvMsg1 = (TextView) findViewById(R.id.tvStoreLazadaRootMsg1);
            TextView tvMsg2 = (TextView) findViewById(R.id.tvStoreLazadaRootMsg2);
            TextView tvMsg3 = (TextView) findViewById(R.id.tvStoreLazadaRootMsg3);
            if (this.screenSizeLevel <= 2) {
                tvMsg1.setTextSize(2, 8.67f);
                tvMsg2.setTextSize(2, 8.67f);
                tvMsg3.setTextSize(2, 8.67f);
            }
            if (this.messages != null) {
                // One to three messages fill the matching text views; any other length leaves all
                // three hidden.
                switch (this.messages.length) {
                    case 1:
                        tvMsg1.setText(this.messages[0]);
                        tvMsg1.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        tvMsg1.setText(this.messages[0]);
                        tvMsg1.setVisibility(View.VISIBLE);
                        tvMsg2.setText(this.messages[1]);
                        tvMsg2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        tvMsg1.setText(this.messages[0]);
                        tvMsg1.setVisibility(View.VISIBLE);
                        tvMsg2.setText(this.messages[1]);
                        tvMsg2.setVisibility(View.VISIBLE);
                        tvMsg3.setText(this.messages[2]);
                        tvMsg3.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View lBack = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(lBack);
        View lBalance = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalanceLayout(lBalance);
        View lInfo = inflater.inflate(R.layout.cpsstore_info_layout, null);
        setupInfoLayout(lInfo);
        llRoot.addView(lBack);
        llRoot.addView(lBalance);
        llRoot.addView(lInfo);
        ImageView updateImg = (ImageView) findViewById(R.id.ivStoreLazadaRoot);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) updateImg.getLayoutParams();
        // The image's top margin is 30 on density buckets above 2 and 12 otherwise.
        if (this.prefs.getDensityBucket(getApplicationContext()) > 2) {
            lp.topMargin = 30;
        } else {
            lp.topMargin = 12;
        }
        updateImg.setLayoutParams(lp);
        PtsLayoutBuilder plb = new PtsLayoutBuilder(this, this.prefs.getScreenWidth(getWindowManager()));
        Logger.logDebug("CPSStore_Lazada", "alPeso.size(): " + this.pesoLabels.size());
        LinearLayout[] pesoTiles = new LinearLayout[this.pesoLabels.size()];
        // Indexes pesoPoints with the same i, so pesoPoints needs at least as many entries as
        // pesoLabels or get throws.
        for (int i = 0; i < this.pesoLabels.size(); i++) {
            pesoTiles[i] = plb.buildPointItem(12, this.pesoLabels.get(i), this.pesoPoints.get(i).intValue());
            String amount = this.pesoLabels.get(i);
            int pesoPoint = this.pesoPoints.get(i).intValue();
            pesoTiles[i].findViewById(R.id.btnRef).setOnClickListener(new LazadaRedeemClickListener(this, pesoPoint, amount));
        }
        // Rows of three: 7 tiles give 2 full rows plus 1 for the remainder of 1, so 3 rows.
        int noOfRows = pesoTiles.length / 3;
        int remainder = pesoTiles.length % 3;
        if (remainder > 0) {
            noOfRows++;
        }
        RelativeLayout[] pesoRows = new RelativeLayout[noOfRows];
        int n = 0;
        int i2 = 0;
        while (i2 < noOfRows) {
            // Every row before the last is full; only the last row can take one or two tiles. With
            // 7 tiles, rows 0 and 1 use tiles 0 to 5 and row 2 holds tile 6 alone.
            if (remainder == 0 || noOfRows - 1 > i2) {
                pesoRows[i2] = plb.buildRow(pesoTiles[n], pesoTiles[n + 1], pesoTiles[n + 2]);
            } else if (remainder == 1) {
                pesoRows[i2] = plb.buildRow(pesoTiles[n], null, null);
            } else {
                pesoRows[i2] = plb.buildRow(pesoTiles[n], pesoTiles[n + 1], null);
            }
            i2++;
            n += 3;
        }
        for (RelativeLayout relLayout : pesoRows) {
            llRoot.addView(relLayout);
        }
    }

    /**
     * A null store list leaves the defaults, so the screen shows no tiles or messages and the link
     * stays empty.
     */
    private void loadMenuItems() {
        if (CommonConfig.storeItems == null) {
            return;
        }
        Logger.logDebug("CPSStore_Lazada", "arStoreMenuServerItem: " + CommonConfig.storeItems);
        for (int i = 0; i < CommonConfig.storeItems.size(); i++) {
            // Every entry with this code is applied: labels and points append, while the enabled
            // flag, messages and link are overwritten by the last match.
            if (CommonConfig.storeItems.get(i).getStoreCode().equals("LAZADA")) {
                Logger.logDebug("CPSStore_Lazada", "arStoreMenuServerItem:111 " + CommonConfig.storeItems.get(i));
                this.isEnabled = CommonConfig.storeItems.get(i).getUseFlag().equals("Y");
                if (CommonConfig.storeItems.get(i).getMessages().length > 0) {
                    this.hasMessages = true;
                    this.messages = new String[CommonConfig.storeItems.get(i).getMessages().length];
                    for (int msgIdx = 0; msgIdx < CommonConfig.storeItems.get(i).getMessages().length; msgIdx++) {
                        this.messages[msgIdx] = CommonConfig.storeItems.get(i).getMessages()[msgIdx];
                    }
                }
                for (int pesoIdx = 0; pesoIdx < CommonConfig.storeItems.get(i).getPesoLabels().length; pesoIdx++) {
                    this.pesoLabels.add(CommonConfig.storeItems.get(i).getPesoLabels()[pesoIdx]);
                }
                for (int pesoIdx2 = 0; pesoIdx2 < CommonConfig.storeItems.get(i).getPointValues().length; pesoIdx2++) {
                    // Each point value must be a decimal integer string, or parseInt throws
                    // NumberFormatException.
                    this.pesoPoints.add(Integer.valueOf(Integer.parseInt(CommonConfig.storeItems.get(i).getPointValues()[pesoIdx2])));
                }
                this.lazadaUrl = CommonConfig.storeItems.get(i).getLinkUrl();
            }
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_lazada_root);
        // The density bucket is read before setupLayout uses it; add cannot fail on null because
        // the constructor created the list.
        this.screenSizeLevel = this.prefs.getDensityBucket(getApplicationContext());
        CommonConfig.activeActivities.add(this);
        this.pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        loadMenuItems();
        setupLayout();
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        // Removing itself keeps the shared list from holding a destroyed activity.
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }

    // Lets the peso item listener store the chosen item.
    static void applyPointItemValues(CPSStore_Lazada lazada, String peso, int token) {
        lazada.setPointItemValues(peso, token);
    }

    // Lets the listeners send the redeem request.
    static void startRequest(CPSStore_Lazada lazada, Context context, int peso, ResultCallback callBack, String url) {
        lazada.sendRequest(context, peso, callBack, url);
    }

    /**
     * Stores the chosen peso label and its points in pointItem.
     */
    void setPointItemValues(String peso, int token) {
        this.pointItem.setPesoValue(peso);
        this.pointItem.setPoints(token);
    }

    /**
     * Sends a POST (Volley method 1) through the queue RequestManager keeps for the URL's host;
     * the success and error listeners both receive callBack, so it is told the outcome either way.
     */
    void sendRequest(Context context, int peso, ResultCallback callBack, String url) {
        RequestManager rm = RequestManager.getInstance(context, Uri.parse(url).getHost());
        com.android.volley.RequestQueue queue = rm.getQueue();
        com.android.volley.Request<String> jsObjRequest = new LazadaPostRequest(this, 1, url, new LazadaResponseListener(this, callBack), new ServerErrorListener(this, callBack), peso);
        // One try with a 20-second timeout: zero retries and a backoff multiplier of 1.0.
        jsObjRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        queue.add(jsObjRequest);
    }

    private void setupBackButton(View layout) {
        TextView tvBack = (TextView) layout.findViewById(R.id.tvStoreBack);
        tvBack.setText(getString(R.string.store_back_lazada_title));
        RelativeLayout llBack = (RelativeLayout) layout.findViewById(R.id.rlBack);
        // Tapping the back row runs LazadaFinishClickListener with this activity.
        llBack.setOnClickListener(new LazadaFinishClickListener(this));
    }
}
