/*
 * Shows the Load store: the user's balance, optional server messages, and a three-column grid of
 * peso/point options, each with its own click listener. The option lists and messages come from
 * the "LOAD" entries in CommonConfig.storeItems, read by loadServerConfig before setupLayouts
 * draws anything. The constructor starts a new CommonConfig.activeActivities list, and later store
 * screens add themselves to that list. hasSufficientBalance and confirmRedeem check a chosen
 * option and record it on pointItem. sendRequest posts a LoadRedeemRequest through a Volley queue
 * that RequestManager picks by server host.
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
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.RequestManager;
import kr.norsavex.peraswipe.common.ResultCallback;

/**
 * Peso store Load selection activity.
 */
public class CPSStore_Load extends AppCompatActivity {
    private final String tag = CPSStore_Load.class.getSimpleName();

    StoreUserInfo pointItem = null;     // User information
    LoadingDialog dialog = null;  // Progress dialog
    CommonUtils prefs = new CommonUtils();  // Shared preference control object
    int sizeClass = -1;                      // Screen size class
    ArrayList<String> pesoLabels = new ArrayList<>();   // Peso labels from server config
    ArrayList<Integer> pointValues = new ArrayList<>(); // Point values from server config
    /**
     * Set from the LOAD entry's on/off field, where "Y" gives true and any other value gives
     * false.
     */
    boolean serverEnabled = false;          // If server is enabled to anyone, this value is true, otherwise false.
    String[] messages;  // Messages to show to users from server config
    boolean hasMessages = false;

    public CPSStore_Load() {
        // Each new instance replaces the shared list with an empty one, so any activities
        // registered before are no longer tracked in it.
        if(CommonConfig.activeActivities != null)
            CommonConfig.activeActivities = null;
        CommonConfig.activeActivities = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cpsstore_load_root);

        // A bucket of 2 or less makes setupLayouts and setupInfoTexts switch to smaller text and
        // margins.
        sizeClass = prefs.getDensityBucket(getApplicationContext());
        CommonConfig.activeActivities.add(this);

        pointItem = (StoreUserInfo) getIntent().getSerializableExtra("pointItem");

        // Must run before setupLayouts, which reads pesoLabels, pointValues, messages and
        // hasMessages.
        loadServerConfig();
        setupLayouts();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(CommonConfig.activeActivities != null)
            CommonConfig.activeActivities.remove(this);

        if(dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void setupLayouts() {
        LinearLayout rootLayout;
        LayoutInflater inflater;
        View v;

        // background layout
        rootLayout = (LinearLayout) findViewById(R.id.llStoreLoadRoot);

        // Set error text view size
        if(sizeClass <= 2) {
            TextView tvError = (TextView)findViewById(R.id.tvStoreLoadRootErr);
            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) tvError.getLayoutParams();
            lparams.topMargin = 10;
            tvError.setLayoutParams(lparams);
            tvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
        }

        if(hasMessages) {
            TextView msg1 = (TextView) findViewById(R.id.tvStoreLoadRootMsg1);
            TextView msg2 = (TextView) findViewById(R.id.tvStoreLoadRootMsg2);
            TextView msg3 = (TextView) findViewById(R.id.tvStoreLoadRootMsg3);
            if (sizeClass <= 2) {
                msg1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                msg2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
                msg3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8.67f);
            }
            if (messages != null) {
                // The cases fall through on purpose. Three messages fill msg3, msg2 and msg1; two
                // fill msg2 and msg1; one fills only msg1. Any other length shows none of them.
                switch (messages.length) {
                    case 3:
                        msg3.setText(messages[2]);
                        msg3.setVisibility(View.VISIBLE);
                    case 2:
                        msg2.setText(messages[1]);
                        msg2.setVisibility(View.VISIBLE);
                    case 1:
                        msg1.setText(messages[0]);
                        msg1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Add back button to the first position of background layout
        v = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(v);
        rootLayout.addView(v);

        // Add bottom current balance layout to the second position of background layout
        v = inflater.inflate(R.layout.cpsstore_balance_layout, null);
        setupBalance(v);
        rootLayout.addView(v);

        // Add information layout to the third position of background layout
        v = inflater.inflate(R.layout.cpsstore_info_layout, null);
        setupInfoTexts(v);

        // Add then to background layout
        rootLayout.addView(v);

        //Add and Set my list
        PtsLayoutBuilder builder = new PtsLayoutBuilder(this, prefs.getScreenWidth(getWindowManager()));
        LinearLayout[] items = new LinearLayout[pesoLabels.size()];
        for ( int i = 0; i < pesoLabels.size(); ++i ) {
            // pointValues.get(i) expects pointValues to have at least as many entries as
            // pesoLabels, or it throws IndexOutOfBoundsException.
            items[i] = builder.buildPointItem(13, pesoLabels.get(i), pointValues.get(i));

            final String peso = pesoLabels.get(i);
            final int peraswipe = pointValues.get(i);

            // Each listener captures its own peso label and point value, so a tap reports the
            // option that was tapped.
            View.OnClickListener listener =  new StoreLoadClickListener(this, peraswipe, peso);

            items[i].findViewById(R.id.btnRef).setOnClickListener(listener);
        }

        // Total layout count
        int rowCount = items.length / 3;

        // Remainder of total list 3 layout items
        int remainRefCount = items.length % 3;

        // Rounds the row count up. For example, 7 items give 7/3 = 2 rows with a remainder of 1,
        // so 3 rows in all.
        if( remainRefCount > 0 ) {
            rowCount++;
        }

        // Calculate rows that added layout
        RelativeLayout[] listRow = new RelativeLayout[rowCount];
        for ( int i = 0, j = 0; i < rowCount; i++, j += 3 ) {
            // Only the last row can be partial. With 7 items, row 2 starts at j = 6 and takes
            // items[6] alone, with two null slots. Zero items give zero rows and add nothing.
            if ( remainRefCount != 0 && rowCount-1 <= i ) {
                if ( remainRefCount == 1 ) {
                    listRow[i] = builder.buildRow(items[j], null, null);
                } else {
                    listRow[i] = builder.buildRow(items[j], items[j+1], null);
                }
            } else {
                listRow[i] = builder.buildRow(items[j], items[j+1], items[j+2]);
            }
        }

        // Add rows to root background linear layout
        for ( RelativeLayout layout : listRow ) {
            rootLayout.addView(layout);
        }
    }

    private void setupInfoTexts(View parent) {
        TextView tv = (TextView) parent.findViewById(R.id.tvInfo1);
        tv.setText(getString(R.string.store_load_info_txt1));
        tv = (TextView) parent.findViewById(R.id.tvInfo2);
        tv.setText(getString(R.string.store_load_info_txt2));

        if(sizeClass <= 2) {
            TextView tvInfo = (TextView)parent.findViewById(R.id.tvInfo1);
            LinearLayout.LayoutParams lparams = (LinearLayout.LayoutParams) tvInfo.getLayoutParams();
            lparams.topMargin = 28;
            tvInfo.setLayoutParams(lparams);
            tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

            TextView tvInfo2 = (TextView)parent.findViewById(R.id.tvInfo2);
            lparams = (LinearLayout.LayoutParams) tvInfo2.getLayoutParams();
            lparams.topMargin = 5;
            lparams.bottomMargin = 18;
            tvInfo2.setLayoutParams(lparams);
            tvInfo2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        }
    }

    private void setupBackButton(View parent) {
        TextView tv = (TextView) parent.findViewById(R.id.tvStoreBack);
        tv.setText(getString(R.string.store_back_load_title));

        // Set click listener
        RelativeLayout rlBack = (RelativeLayout) parent.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new LoadCloseListener(this));

    }

    private void setupBalance(View parent) {
        TextView tv = (TextView) parent.findViewById(R.id.tvStoreLoadCB);
        DecimalFormat format = new DecimalFormat("#,###");
        // The "#,###" pattern adds grouping separators, so a balance of 12345 is shown as
        // "12,345".
        tv.setText( format.format( pointItem.getBalance() ) );
    }

    /**
     * Reads the LOAD store configuration received from the server
     */
    private void loadServerConfig() {
        if(CommonConfig.storeItems == null)
            return;

        for(int i = 0 ; i < CommonConfig.storeItems.size() ; i++) {
            // Every LOAD entry is processed, not just the first. Labels and point values from
            // several entries are joined into one list, and serverEnabled and messages keep the
            // values of the last one.
            if(CommonConfig.storeItems.get(i).getCategory().equals("LOAD")) {

                serverEnabled = (CommonConfig.storeItems.get(i).getOnOff().equals("Y"));
                Logger.logDebug(tag, "bServerOnOff : " + serverEnabled);

                // An entry with no messages leaves hasMessages and messages unchanged, so the
                // message views stay hidden.
                if(CommonConfig.storeItems.get(i).getMessages().length > 0) {
                    hasMessages = true;
                    messages = new String[CommonConfig.storeItems.get(i).getMessages().length];
                    for(int j = 0 ; j < CommonConfig.storeItems.get(i).getMessages().length ; j++) {
                        messages[j] = CommonConfig.storeItems.get(i).getMessages()[j];
                    }
                }

                for(int j = 0 ; j < CommonConfig.storeItems.get(i).getPesos().length ; j++) {
                    Logger.logDebug(tag, "Peso : " + CommonConfig.storeItems.get(i).getPesos()[j]);
                    pesoLabels.add(CommonConfig.storeItems.get(i).getPesos()[j]);
                }

                for(int j= 0 ; j < CommonConfig.storeItems.get(i).getPointValues().length ; j++ ) {
                    Logger.logDebug(tag, "Points : " + CommonConfig.storeItems.get(i).getPointValues()[j]);
                    // Each point value is a string parsed to an int, and one that is not numeric
                    // throws NumberFormatException out of onCreate.
                    pointValues.add(Integer.parseInt(CommonConfig.storeItems.get(i).getPointValues()[j]));
                }
            }
        }
    }

    /**
     * Balance 초과로 인한 에러
     * @param points 요청 포인트
     * @return 잔고가 충분하면 true, 아니면 false
     */
    final boolean hasSufficientBalance(int points) {
        // Error message of insufficient balance
        TextView errorText = (TextView)findViewById(R.id.tvStoreLoadRootErr);
        // A balance equal to the request passes; only a strictly smaller one fails. The failure
        // shows the insufficient-balance text and vibrates for 300 ms.
        if(pointItem.getBalance() < points) {
            errorText.setText(getString(R.string.store_err_insufficient));
            errorText.setVisibility(View.VISIBLE);

            Vibrator vb = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
            vb.vibrate(300);

            return false;
        } else {
            // INVISIBLE rather than GONE, so hiding the error keeps its space and the layout does
            // not move.
            errorText.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    /**
     * 다음 페이지를 위한 데이터 정제
     * @param phone 선택한 페소 금액
     * @param points 변환 포인트
     */
    void confirmRedeem(String phone, int points) {

        // Save selected peso amount to next page
        pointItem.setUserName(phone);

        // Save selected points for selected peso amount
        pointItem.setPoints(points);
    }

    void sendRequest(Context context, int points, ResultCallback callback, String serverURL) {
        // The URL's host selects the RequestManager instance, so requests to the same host share
        // one queue.
        String key = Uri.parse(serverURL).getHost();

        RequestManager rm = RequestManager.getInstance(context, key);
        RequestQueue queue = rm.getQueue();

        // The response and error wrappers both take the given callback, so it receives the outcome
        // either way.
        Request<String> request = new LoadRedeemRequest(this, Request.Method.POST, serverURL, new LoadResponseCallback(this, callback), new LoadErrorCallback(this, callback), points);

        // Timeout 20sec, no retry
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        queue.add(request);
    }

    /**
     * A LoadRedeemResultHandler bound to this activity, created with the instance.
     */
    ResultCallback loadListener = new LoadRedeemResultHandler(this);
}
