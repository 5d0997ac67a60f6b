/*
 * Lists the BILIS redeem amounts as a grid of buttons under the back bar, the balance and the info
 * text, and decides whether a chosen amount may be redeemed. onCreate copies the BILIS entry out
 * of the shared CommonConfig.storeItems, builds the layout from it, then requests page "1" from
 * the server through ApiClient. Each amount button goes to SmsRedeemClickListener with its amount
 * and name. checkBalance judges an amount against pointItem and shows the reason when it refuses.
 * sendRequest and buildRequestParams prepare the POST calls, with every parameter value encrypted
 * and hex-encoded. This screen restarts the static CommonConfig.activeActivities list, and
 * CPSStore_SMS_D3 joins that list too.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_SMS extends android.support.v7.app.AppCompatActivity {
    private final String tag = "CPSStore_SMS";
    StoreUserInfo pointItem = null;

    CommonUtils prefs = new CommonUtils();
    /**
     * Stays -1 until onCreate reads the density bucket; values of 2 or less select the smaller
     * text sizes and margins used below.
     */
    int screenSize = -1;
    String pageIndex = "1";
    LoadingDialog progressDialog = null;
    ArrayList<String> itemNames = new ArrayList<String>();
    ArrayList<Integer> itemValues = new ArrayList<Integer>();
    /**
     * True only when the BILIS entry's show flag equals "Y".
     */
    boolean showInfo = false;
    String[] messages;
    boolean hasMessages = false;
    /**
     * fetchItemList only sends its request while this list is empty.
     */
    ArrayList<SmsHistoryItem> loadedItems = new ArrayList<SmsHistoryItem>();

    /**
     * Every construction discards the previous registry and starts an empty one, so the list only
     * holds activities added after this screen was created.
     */
    public CPSStore_SMS() {
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities = null;
        CommonConfig.activeActivities = new ArrayList<Activity>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sms_root);
        screenSize = prefs.getDensityBucket(getApplicationContext());
        // Registers this screen in the fresh list; onDestroy removes it again.
        CommonConfig.activeActivities.add(this);
        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");
        loadBilisItems();
        buildLayout();
        fetchItemList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.remove(this);
    }

    /**
     * With no storeItems nothing is loaded, so itemNames stays empty and buildLayout makes no
     * buttons.
     */
    private void loadBilisItems() {
        if (CommonConfig.storeItems == null)
            return;

        for (int i = 0; i < CommonConfig.storeItems.size(); ++i) {
            // Every entry with code "BILIS" is merged: names and values are appended, showInfo
            // takes the last match's flag, and messages are replaced by any later match that has
            // messages.
            if (CommonConfig.storeItems.get(i).getCode().equals("BILIS")) {
                showInfo = CommonConfig.storeItems.get(i).getShowFlag().equals("Y");
                if (CommonConfig.storeItems.get(i).getMessages().length > 0) {
                    hasMessages = true;
                    messages = new String[CommonConfig.storeItems.get(i).getMessages().length];
                    for (int j = 0; j < CommonConfig.storeItems.get(i).getMessages().length; ++j)
                        messages[j] = CommonConfig.storeItems.get(i).getMessages()[j];
                }

                for (int j = 0; j < CommonConfig.storeItems.get(i).getItemNames().length; ++j)
                    itemNames.add(CommonConfig.storeItems.get(i).getItemNames()[j]);
                // Each value must be a decimal integer string, because parseInt throws
                // NumberFormatException for anything else.
                for (int j = 0; j < CommonConfig.storeItems.get(i).getItemValues().length; ++j)
                    itemValues.add(Integer.parseInt(CommonConfig.storeItems.get(i).getItemValues()[j]));
            }
        }
    }


    private void buildLayout() {
        // Main layout
        LinearLayout rootLayout = (LinearLayout) findViewById(R.id.llStoreSMSRoot);
        // Adjust error text for small screen sizes
        if (screenSize <= 2) {
            TextView tvErr = (TextView) findViewById(R.id.tvStoreSMSRootErr);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvErr.getLayoutParams();
            // LayoutParams margins are in pixels while setTextSize is given in sp here, so 10 and
            // 8.67 are in different units.
            params.topMargin = 10;
            tvErr.setLayoutParams(params);
            tvErr.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
        }

        if (hasMessages) {
            TextView tvMsg1 = (TextView) findViewById(R.id.tvStoreSMSRootMsg1);
            TextView tvMsg2 = (TextView) findViewById(R.id.tvStoreSMSRootMsg2);
            TextView tvMsg3 = (TextView) findViewById(R.id.tvStoreSMSRootMsg3);

            if (screenSize <= 2) {
                tvMsg1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                tvMsg2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                tvMsg3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
            }

            if (messages != null) {
                // Fall through so every available message line is shown
                switch (messages.length) {
                    // A length above three matches no case, so all three message lines are left
                    // untouched.
                    case 3:
                        tvMsg3.setText(messages[2]);
                        tvMsg3.setVisibility(View.VISIBLE);
                    case 2:
                        tvMsg2.setText(messages[1]);
                        tvMsg2.setVisibility(View.VISIBLE);
                    case 1:
                        tvMsg1.setText(messages[0]);
                        tvMsg1.setVisibility(View.VISIBLE);
                }
            }
        }

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Title Back Bar
        View backLayout = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackBar(backLayout);

        // Current Balance
        View balanceLayout = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalanceText(balanceLayout);

        // Info text
        View infoLayout = inflater.inflate(R.layout.cpsstore_info_layout, null);
        setupInfoText(infoLayout);

        rootLayout.addView(backLayout);
        rootLayout.addView(balanceLayout);
        rootLayout.addView(infoLayout);

        // Setup button layout
        PtsLayoutBuilder ptsLayoutBuilder = new PtsLayoutBuilder(CPSStore_SMS.this, prefs.getScreenWidth(getWindowManager()));
        // One form per name; itemValues must have at least as many entries as itemNames, since the
        // loop reads both lists with the same index.
        LinearLayout layoutForms[] = new LinearLayout[itemNames.size()];

        for (int i = 0; i < itemNames.size(); ++i) {
            layoutForms[i] = ptsLayoutBuilder.buildBilisItem(itemValues.get(i));
            final String name = itemNames.get(i);
            final int value = itemValues.get(i);
            View button = layoutForms[i].findViewById(R.id.btnRef);
            // Each button captures its own amount and name through the final locals, so every
            // click reports the item it belongs to.
            button.setOnClickListener(new SmsRedeemClickListener(CPSStore_SMS.this, value, name));
        }

        // Rows of three items
        int count = (layoutForms.length / 3);
        // count is the ceiling of the form count over three. With 7 forms, 7 / 3 = 2 and remainder
        // 1 raises count to 3; rows 0 and 1 take forms 0-2 and 3-5, and the last row takes form 6
        // alone. With no forms, no rows are built.
        int remainder = layoutForms.length % 3;
        if (remainder > 0) ++count;
        RelativeLayout rl[] = new RelativeLayout[count];
        int index = 0;
        for (int i = 0; i < count; ++i) {
            // Only the last row can be partial, and only when remainder is not zero; with 5 forms
            // the second row gets forms 3 and 4 and a null third slot.
            if (remainder != 0 && count - 1 <= i) {
                if (remainder == 1) {
                    rl[i] = ptsLayoutBuilder.buildRow(layoutForms[index], null, null);
                } else {
                    rl[i] = ptsLayoutBuilder.buildRow(layoutForms[index], layoutForms[index + 1], null);
                }
            } else {
                rl[i] = ptsLayoutBuilder.buildRow(layoutForms[index], layoutForms[index + 1], layoutForms[index + 2]);
            }
            index += 3;
        }

        // Rows go in after the back bar, balance and info views, so the grid appears below them.
        for (RelativeLayout layout : rl) {
            rootLayout.addView(layout);
        }
    }

    private void setupBalanceText(View balanceLayout) {
        TextView tvCb = (TextView) balanceLayout.findViewById(R.id.tvStoreLoadCB);
        // "#,###" groups thousands and shows no decimals, so 12345 becomes "12,345".
        DecimalFormat formatter = new DecimalFormat("#,###");
        tvCb.setText(formatter.format(pointItem.getBalance()));
    }

    private void setupInfoText(View infoLayout) {
        TextView tvInfo1 = (TextView) infoLayout.findViewById(R.id.tvInfo1);
        tvInfo1.setText(getString(R.string.store_sms_info_txt1));
        TextView tvInfo2 = (TextView) infoLayout.findViewById(R.id.tvInfo2);
        tvInfo2.setText(getString(R.string.store_sms_info_txt2));

        // Adjust for small screen sizes
        if (screenSize <= 2) {

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tvInfo1.getLayoutParams();
            params.topMargin = 28;
            tvInfo1.setLayoutParams(params);
            tvInfo1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.00f);

            params = (LinearLayout.LayoutParams) tvInfo2.getLayoutParams();
            params.topMargin = 5;
            params.bottomMargin = 18;
            tvInfo2.setLayoutParams(params);
            tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.00f);

        }
    }

    /**
     * Returns true only when pointItem exists, its message and messageLimit strings are both all
     * digits, the balance covers amount and the message count is above zero. With balance 500 and
     * amount 300, message "2" gives true, while "0" shows the limit text with messageLimit
     * inserted and gives false. Amount 600 shows the insufficient text, vibrates for 300 ms and
     * gives false. Null, empty or non-digit strings show the retry toast instead.
     */
    final boolean checkBalance(int amount) {
        TextView tvErr = (TextView) findViewById(R.id.tvStoreSMSRootErr);

        if (pointItem != null) {
            int msgLimit = 0, phoneLimit = 0;
            if (pointItem.getMessage() != null && Pattern.matches("^[0-9]+$", pointItem.getMessage()))
                msgLimit = Integer.parseInt(pointItem.getMessage());
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.store_d3_err_retry), Toast.LENGTH_SHORT).show();
                return false;
            }
            if (pointItem.getMessageLimit() != null && Pattern.matches("^[0-9]+$", pointItem.getMessageLimit()))
                phoneLimit = Integer.parseInt(pointItem.getMessageLimit());
            else {
                Toast.makeText(getApplicationContext(), getString(R.string.store_d3_err_retry), Toast.LENGTH_SHORT).show();
                return false;
            }

            if (pointItem.getBalance() >= amount) {
                // Hiding comes first so that an earlier error disappears; the limit branch then
                // shows its own text.
                tvErr.setVisibility(View.INVISIBLE);
                if (msgLimit <= 0) {
                    tvErr.setText(getString(R.string.store_err_limited_msg1) + phoneLimit + getString(R.string.store_err_limited_msg2));
                    tvErr.setVisibility(View.VISIBLE);
                    return false;
                }
                tvErr.setVisibility(View.INVISIBLE);
                tvErr.setVisibility(View.INVISIBLE);
                return true;
            } else {
                tvErr.setText(getString(R.string.store_err_insufficient));
                tvErr.setVisibility(View.VISIBLE);
                Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(300);
            }
            return false;
        } else {
            Toast.makeText(getApplicationContext(), getString(R.string.store_d3_err_retry), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    /**
     * Unlike the load screen's back bar, this one shows the history button, wired to
     * SmsHistoryClickListener, and the whole back area takes SmsFinishClickListener.
     */
    private void setupBackBar(View backLayout) {
        TextView tvStoreBack = (TextView) backLayout.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_bilis_title));
        ImageButton ibHistory = (ImageButton) backLayout.findViewById(R.id.ibHistory);
        ibHistory.setVisibility(View.VISIBLE);
        ibHistory.setOnClickListener(new SmsHistoryClickListener(CPSStore_SMS.this));

        RelativeLayout rlBack = (RelativeLayout) backLayout.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new SmsFinishClickListener(CPSStore_SMS.this));
    }

    /**
     * requestListener receives the reply to the request sent by fetchItemList.
     */
    ResultCallback listListener = new SmsLimitedRedeemCallback(this);

    private ResultCallback requestListener = new SmsHistoryResultHandler(this);

    /**
     * Posts value through SmsRedeemParamsRequest to serviceUrl, on the Volley queue that
     * RequestManager keeps for the URL's host; listener is wrapped for both the success and the
     * error path.
     */
    void sendRequest(Context context, int value, ResultCallback listener, String serviceUrl) {
        com.android.volley.Request<String> stringRequest;
        com.android.volley.RequestQueue requestQueue = RequestManager.getInstance(context, Uri.parse(serviceUrl).getHost()).getQueue();
        // method 1: POST
        stringRequest = new SmsRedeemParamsRequest(CPSStore_SMS.this, 1,
                serviceUrl, new SmsCallbackAdapter(CPSStore_SMS.this, listener),
                new SmsErrorListener(CPSStore_SMS.this, listener), value);
        // 20000 ms timeout and zero retries, so there is one attempt and Volley reports an error
        // after 20 seconds without a reply.
        stringRequest.setRetryPolicy(new com.android.volley.DefaultRetryPolicy(20000, 0, 1.0F));
        requestQueue.add(stringRequest);
    }

    /**
     * Each value is encrypted with AesCrypto and written as hex. The stored "userInfo" list
     * supplies index 12 as id and index 5 as phone, so it needs at least 13 entries. A new local
     * CommonUtils is used here instead of the field.
     */
    protected Map<String, String> buildRequestParams(String page) {
        Map<String, String> params = new HashMap<String, String>();
        CommonUtils prefs = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();
        ArrayList<String> userInfo = prefs.getStringListPreference(getApplicationContext(), "userInfo");
        String deviceId = prefs.getDeviceId2(getApplicationContext());

        params.put("id", aesCrypto.toHexString(aesCrypto.encryptString(userInfo.get(12))));
        params.put("devId", aesCrypto.toHexString(aesCrypto.encryptString(deviceId)));
        params.put("version", aesCrypto.toHexString(aesCrypto.encryptString(prefs.getAppVersionCode(getApplicationContext()))));
        params.put("page", aesCrypto.toHexString(aesCrypto.encryptString(page)));
        params.put("phone", aesCrypto.toHexString(aesCrypto.encryptString(userInfo.get(5))));

        return params;
    }

    /**
     * Stores token in pointItem's userName slot and balance in its points; nothing is sent to the
     * server.
     */
    void savePoint(String token, int balance) {
        pointItem.setUserName(token);
        pointItem.setPoints(balance);
    }

    /**
     * Sends only when getNetworkType returns a positive value and no items are loaded. On a fresh
     * screen loadedItems is empty, so the network type alone decides, and the page requested is
     * always "1".
     */
    private void fetchItemList() {
        int networkType = prefs.getNetworkType(getApplicationContext());
        if (networkType > 0 && loadedItems != null && loadedItems.size() <= 0) {
            ApiClient client = new ApiClient(getApplicationContext(), requestListener);
            client.sendRequest(CPSCommon_JNI.getInstance().getWebURL(54), buildRequestParams("1"));
        }
    }
}
