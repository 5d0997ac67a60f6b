/*
 * Builds one store menu screen whose items come from CommonConfig.storeItems. onCreate records the
 * density bucket, registers the activity in CommonConfig.activeActivities and reads the
 * StoreUserInfo extra. It then calls loadServerItems, which copies the matching menu's flag,
 * notice messages, names and prices, and buildLayout, which turns them into views. buildLayout
 * adds a header, a balance line and an info block, shows up to three notice lines, and packs the
 * items three per row; each item button gets a listener holding its price and name.
 * hasEnoughBalance, sendStringRequest and updateBalance are package-private: they check the
 * balance, post a Volley POST with no retries and write into pointItem.
 */
package kr.norsavex.peraswipe.home.store;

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
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_Seven extends android.support.v7.app.AppCompatActivity {
    private final String logTag = "CPSStore_Seven";
    StoreUserInfo pointItem = null;
    LoadingDialog progressDialog = null;
    CommonUtils helper = new CommonUtils();
    /**
     * Stays -1 until onCreate fills it from getDensityBucket; values of 2 or less switch the
     * layout helpers to smaller margins and text.
     */
    int screenSize = -1;
    /**
     * itemNames and itemPrices are parallel lists filled by loadServerItems, so button i uses name
     * i and price i; if there are fewer prices than names, buildLayout's get throws.
     */
    ArrayList<String> itemNames = new ArrayList<>();
    ArrayList<Integer> itemPrices = new ArrayList<>();
    /**
     * True only when the matched menu's use flag is exactly "Y".
     */
    boolean featureEnabled = false;

    /**
     * Only filled when the matched menu has at least one message, and hasMessages is set true at
     * the same time.
     */
    String[] infoMessages;
    boolean hasMessages = false;

    ResultCallback requestCallback = new SevenRedeemCallback(this);

    public CPSStore_Seven() {
        // Each construction replaces the shared list with a fresh empty one, so entries added by
        // earlier activities are dropped; onCreate then adds this instance.
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities = null;
        }
        CommonConfig.activeActivities = new ArrayList<>();
    }

    /**
     * On density buckets of 2 or less, both info texts drop to 14sp and take top margins of 28 and
     * 5 and a bottom margin of 18, in raw pixels as LayoutParams uses.
     */
    private void setupInfoLayout(View paraLvHeader) {
        TextView tvInfo1 = (TextView) paraLvHeader.findViewById(R.id.tvInfo1);
        tvInfo1.setText(getString(R.string.store_seven_info_txt1));
        TextView tvInfo2 = (TextView) paraLvHeader.findViewById(R.id.tvInfo2);
        tvInfo2.setText(getString(R.string.store_seven_info_txt2));
        if (screenSize <= 2) {
            LinearLayout.LayoutParams tvInfo1Params = (LinearLayout.LayoutParams) tvInfo1.getLayoutParams();
            tvInfo1Params.topMargin = 28;
            tvInfo1.setLayoutParams(tvInfo1Params);
            tvInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            LinearLayout.LayoutParams tvInfo2Params = (LinearLayout.LayoutParams) tvInfo2.getLayoutParams();
            tvInfo2Params.topMargin = 5;
            tvInfo2Params.bottomMargin = 18;
            tvInfo2.setLayoutParams(tvInfo2Params);
            tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

        }
    }

    /**
     * 충전하려는 금액과 사용자의 잔액을 비교하여 잔액이 충전 금액보다 작으면
     * 에러 메세지 출력
     */
    final boolean hasEnoughBalance(int paraPrice) {
        TextView tvError = findViewById(R.id.tvStoreSevenRootErr);
        // With a balance of 500, a price of 500 passes and hides the error line, while a price of
        // 501 shows the insufficient-balance text, vibrates and returns false.
        if (pointItem.getBalance() >= paraPrice) {
            // INVISIBLE rather than GONE keeps the error line's space, so the rows below do not
            // shift when it toggles.
            tvError.setVisibility(View.INVISIBLE);
            return true;
        } else {
            tvError.setText(getString(R.string.store_err_insufficient));
            tvError.setVisibility(View.VISIBLE);

            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrate for 300 milliseconds
            v.vibrate(300);
            return false;
        }
    }

    /**
     * ServerItems 로 layout 생성
     */
    private void buildLayout() {
        LinearLayout llStoreSevenRoot = (LinearLayout) findViewById(R.id.llStoreSevenRoot);

        // On the smaller density buckets the error line shrinks to 8.67sp with a 10px top margin.
        if (screenSize <= 2) {
            TextView tvStoreSevenRootErr = findViewById(R.id.tvStoreSevenRootErr);
            LinearLayout.LayoutParams tvStoreSevenRootErrParams = (LinearLayout.LayoutParams) tvStoreSevenRootErr.getLayoutParams();
            tvStoreSevenRootErrParams.topMargin = 10;
            tvStoreSevenRootErr.setLayoutParams(tvStoreSevenRootErrParams);
            tvStoreSevenRootErr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
        }

        if (hasMessages) {
            TextView tvStoreSevenRootMsg1 = findViewById(R.id.tvStoreSevenRootMsg1);
            TextView tvStoreSevenRootMsg2 = findViewById(R.id.tvStoreSevenRootMsg2);
            TextView tvStoreSevenRootMsg3 = findViewById(R.id.tvStoreSevenRootMsg3);

            if (screenSize <= 2) {
                tvStoreSevenRootMsg1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                tvStoreSevenRootMsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                tvStoreSevenRootMsg3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
            }

            if (infoMessages != null) {
                switch (infoMessages.length) {
                    case 3:
                        tvStoreSevenRootMsg3.setText(infoMessages[2]);
                        tvStoreSevenRootMsg3.setVisibility(View.VISIBLE);
                    case 2:
                        tvStoreSevenRootMsg2.setText(infoMessages[1]);
                        tvStoreSevenRootMsg2.setVisibility(View.VISIBLE);
                    case 1:
                        tvStoreSevenRootMsg1.setText(infoMessages[0]);
                        tvStoreSevenRootMsg1.setVisibility(View.VISIBLE);
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View bannerBack = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(bannerBack);

        View balanceLayout = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalanceLayout(balanceLayout);

        View infoLayout = inflater.inflate(R.layout.cpsstore_info_layout, null);
        setupInfoLayout(infoLayout);

        // Header, balance and info are added before the item rows that are appended at the end, so
        // they appear above them.
        llStoreSevenRoot.addView(bannerBack);
        llStoreSevenRoot.addView(balanceLayout);
        llStoreSevenRoot.addView(infoLayout);

        ImageView ivStoreSevenRoot = (ImageView) findViewById(R.id.ivStoreSevenRoot);

        LinearLayout.LayoutParams ivStoreSevenRootParams = (LinearLayout.LayoutParams) ivStoreSevenRoot.getLayoutParams();

        // The image's top margin is 12px on density buckets of 2 or less and 30px otherwise.
        if (helper.getDensityBucket(getApplicationContext()) <= 2) {
            ivStoreSevenRootParams.topMargin = 12;

        } else {
            ivStoreSevenRootParams.topMargin = 30;
        }
        ivStoreSevenRoot.setLayoutParams(ivStoreSevenRootParams);

        PtsLayoutBuilder layoutBuilder = new PtsLayoutBuilder(this, helper.getScreenWidth(getWindowManager()));

        Logger.logDebug(logTag, "alPeso.size(): " + itemNames.size());

        LinearLayout[] subItems = new LinearLayout[itemNames.size()];
        for (int i = 0; i < itemNames.size(); i++) {
            // Each item view is built from the name and price at the same index, and its btnRef
            // button gets a listener that captures that price and name.
            subItems[i] = layoutBuilder.buildPointItem(1, itemNames.get(i), itemPrices.get(i));
            final String iItemName = itemNames.get(i);
            final int iItemPrice = itemPrices.get(i);

            View btn = subItems[i].findViewById(R.id.btnRef);
            btn.setOnClickListener(new SevenRedeemListener(this, iItemPrice, iItemName));
        }

        // The row count rounds up: 7 items give 7 / 3 = 2 full rows plus a remainder of 1, so 3
        // rows.
        int groupCount = subItems.length / 3;
        int remaining = subItems.length % 3;
        if (remaining > 0)
            groupCount++;

        RelativeLayout[] groupItems = new RelativeLayout[groupCount];
        int index = 0;
        for (int i = 0; i < groupCount; i++) {
            // Only the last row can be partial: a remainder of 1 fills one slot and passes two
            // nulls, a remainder of 2 fills two slots. Index advances by 3 per row, so 7 items
            // start rows at 0, 3 and 6.
            if (remaining != 0 && groupCount - 1 <= i) {
                switch (remaining) {
                    case 1:
                        groupItems[i] = layoutBuilder.buildRow(subItems[index], null, null);
                        break;
                    case 2:
                        groupItems[i] = layoutBuilder.buildRow(subItems[index], subItems[index + 1], null);
                        break;
                    default:
                        break;
                }
            } else {
                groupItems[i] = layoutBuilder.buildRow(subItems[index], subItems[index + 1], subItems[index + 2]);
            }
            index += 3;
        }

        // With no items the array is empty and no row is added.
        for (RelativeLayout groupItem : groupItems)
            llStoreSevenRoot.addView(groupItem);
    }

    /**
     * 저장된 ServerItem 중 SEVENELEVEN 메뉴 정보를 읽어온다.
     */
    private void loadServerItems() {
        // With no stored menus, every list stays empty and buildLayout adds only the fixed
        // sections.
        if (CommonConfig.storeItems == null)
            return;
        Logger.logDebug(logTag, "arStoreMenuServerItem: " + CommonConfig.storeItems);
        for (int i = 0; i < CommonConfig.storeItems.size(); i++) {

            // Every entry with a matching code is copied; a second match would append its names
            // and prices after the first and overwrite the flag, and the messages only when it has
            // some.
            if (CommonConfig.storeItems.get(i).getMenuCode().equals("SEVENELEVEN")) {
                Logger.logDebug(logTag, "arStoreMenuServerItem:111 " + String.valueOf(CommonConfig.storeItems.get(i)));
                featureEnabled = CommonConfig.storeItems.get(i).getUseFlag().equals("Y");

                // With a single match and an empty message array, hasMessages stays false and
                // infoMessages stays null, so buildLayout shows no notice line.
                if (CommonConfig.storeItems.get(i).getMessages().length > 0) {
                    hasMessages = true;
                    infoMessages = new String[CommonConfig.storeItems.get(i).getMessages().length];
                    for (int k = 0; k < CommonConfig.storeItems.get(i).getMessages().length; k++) {
                        infoMessages[k] = CommonConfig.storeItems.get(i).getMessages()[k];
                    }
                }

                for (int j = 0; j < CommonConfig.storeItems.get(i).getItemNames().length; j++) {
                    itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
                }

                for (int j = 0; j < CommonConfig.storeItems.get(i).getItemPrices().length; j++) {
                    // Prices arrive as strings; a non-numeric one makes parseInt throw
                    // NumberFormatException and onCreate fails.
                    itemPrices.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemPrices()[j]));
                }

            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_seven_root);
        // The density bucket is read before buildLayout runs, because buildLayout and
        // setupInfoLayout both branch on screenSize.
        screenSize = helper.getDensityBucket(getApplicationContext());
        // The activity registers in the list its constructor created; onDestroy removes it again.
        CommonConfig.activeActivities.add(this);
        // The intent must carry pointItem, because setupBalanceLayout and hasEnoughBalance
        // dereference it.
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        loadServerItems();
        buildLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null) {
            CommonConfig.activeActivities.remove(this);
        }
    }

    /**
     * 잔액 Layout
     */
    private void setupBalanceLayout(View paraBalanceLayout) {

        TextView tvBalance = paraBalanceLayout.findViewById(R.id.tvStoreLoadCB);
        // Groups thousands with no decimals, using the default locale's separator, so 1234567
        // shows as 1,234,567 in an English locale.
        DecimalFormat df = new DecimalFormat("#,###");
        tvBalance.setText(df.format(pointItem.getBalance()));
    }

    /**
     * volleyContext 이용한 string request
     */
    void sendStringRequest(Context volleyContext, int counter, final ResultCallback view, String url) {
        // The RequestManager is fetched by the host parsed from the URL, and its queue receives
        // the request.
        String mCurHost = Uri.parse(url).getHost();
        RequestManager manager = RequestManager.getInstance(volleyContext, mCurHost);
        final com.android.volley.RequestQueue mRequestQueue = manager.getQueue();

        // Method 1 is POST in Volley's Request.Method constants; the response listener and the
        // error listener both wrap the given callback, and counter is passed through to the
        // request.
        com.android.volley.Request<String> request = new SevenRedeemRequest(this, 1, url, new SevenResponseCallback(this, view), new SevenErrorListener(this, view), counter);
        // A 20000 ms timeout with zero retries and a backoff multiplier of 1.0, so a slow server
        // fails after one attempt.
        request.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        mRequestQueue.add(request);
    }

    /**
     * 유저 정보 업데이트
     */
    void updateBalance(String paraId, int paraBalance) {
        // Keeps the chosen peso label and its points in pointItem for D3 and D4.
        pointItem.setUserName(paraId);
        pointItem.setPoints(paraBalance);
    }

    /**
     * 툴바 문구
     *
     */
    private void setupBackButton(View paraImage) {

        TextView tvStoreBack = paraImage.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_seven_title));

        RelativeLayout rlBack = paraImage.findViewById(R.id.rlBack);
        // Attaches a listener, bound to this activity, to the whole back row rather than to the
        // arrow alone.
        rlBack.setOnClickListener(new SevenFinishClickListener(this));
    }


}
