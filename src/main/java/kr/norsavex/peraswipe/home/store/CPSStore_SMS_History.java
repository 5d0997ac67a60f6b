/*
 * Lists the user's past SMS point requests, which arrive through the launching intent along with a
 * page marker; the value "last" marks the final page. When the list is empty, the empty-state
 * layout is shown. If the network type is above zero, page 1 is also requested for the stored
 * phone, with requestCallback handling the reply. The list view gets a scroll listener and an
 * SmsHistoryAdapter, both built over this activity's state. Paging state sits in package-private
 * fields, and only isLastPage is set in this class.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSStore_SMS_History extends android.support.v7.app.AppCompatActivity {
    private final String logTag = "CPSStore_SMS_History";
    /**
     * Replaced in onCreate by the list taken from the intent extra, so this initial empty list is
     * not what the adapter receives.
     */
    ArrayList<SmsHistoryItem> historyItems = new ArrayList<>();
    SmsHistoryAdapter historyAdapter;
    private ListView historyList;
    CommonUtils helper;
    FrameLayout historyLayout, noHistoryLayout;
    /**
     * Paging flags and the selected item keep their defaults here; only isLastPage changes in this
     * class.
     */
    boolean pageRequested = false;
    LoadingDialog progressDialog = null;
    boolean requestPending = false;
    String page = "";
    boolean isLastPage = false;
    SmsHistoryItem selectedItem;
    ResultCallback requestCallback = new SmsHistoryResultCallback(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpsstore_sms_history);

        helper = new CommonUtils();
        Intent indx = getIntent();
        // The intent must carry both extras, because the size check and the equals call below
        // dereference them.
        historyItems = (ArrayList) indx.getSerializableExtra("smsHistory");
        page = indx.getStringExtra("smsHistoryPage");

        // Page에 'last' string이 있다면 마지막 페이지임을 표시해줌
        if (page.equals("last")) {
            isLastPage = true;
        }

        historyLayout = (FrameLayout) findViewById(R.id.flSMSHistoryOn);
        noHistoryLayout = (FrameLayout) findViewById(R.id.flSMSHistoryOff);
        if (historyItems.size() <= 0) {
            historyLayout.setVisibility(View.GONE);
            noHistoryLayout.setVisibility(View.VISIBLE);
            // 역대 기록이 없을때 처음으로 현재 번호로 한번 조회해본다.
            int netType = helper.getNetworkType(getApplicationContext());
            // A network type of zero or less skips the lookup and leaves the empty layout showing.
            if (netType > 0) {
                ApiClient apiClient = new ApiClient(getApplicationContext(), requestCallback);
                apiClient.sendRequest(CPSCommon_JNI.getInstance().getWebURL(54), buildRequestParams("1"));
            }
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            noHistoryLayout.setVisibility(View.GONE);
        }

        RelativeLayout rlSmsHistoryRoot = (RelativeLayout) findViewById(R.id.rlSmsHistoryRoot);
        // On density buckets of 2 or less, the header row is given a fixed height of 46.33dp
        // converted to pixels, and requestLayout applies it.
        if (helper.getDensityBucket(this) <= 2) {
            rlSmsHistoryRoot.getLayoutParams().height = helper.dpToPx(getApplicationContext(), 46.33f);
            rlSmsHistoryRoot.requestLayout();
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View bannerImage = inflater.inflate(R.layout.cpsstore_back_layout, null);
        setupBackButton(bannerImage);

        rlSmsHistoryRoot.addView(bannerImage);

        historyAdapter = new SmsHistoryAdapter(this, historyItems);
        historyList = (ListView) findViewById(R.id.lvSMSHistory);

        // The scroll listener is attached before the adapter; both are bound to this activity.
        historyList.setOnScrollListener(new SmsHistoryScrollListener(this));
        historyList.setAdapter(historyAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * URL 요청 key map을 생성해준다.
     */
    protected Map<String, String> buildRequestParams(String paraPage) {
        // Builds five encrypted fields: id from userInfo index 12, phone from index 5, the device
        // id, the app version code and the requested page string.
        Map<String, String> params = new HashMap<>();

        CommonUtils uHelper = new CommonUtils();
        AesCrypto encHelper = new AesCrypto();

        ArrayList<String> alUserInfo = uHelper.getStringListPreference(getApplicationContext(), "userInfo");
        String key1 = uHelper.getDeviceId2(getApplicationContext());

        params.put("id", encHelper.fromHexString(encHelper.encryptString(alUserInfo.get(12))));
        params.put("devId", encHelper.fromHexString(encHelper.encryptString(key1)));
        params.put("version", encHelper.fromHexString(encHelper.encryptString(uHelper.getAppVersionCode(getApplicationContext()))));
        params.put("page", encHelper.fromHexString(encHelper.encryptString(paraPage)));
        params.put("phone", encHelper.fromHexString(encHelper.encryptString(alUserInfo.get(5))));

        return params;
    }

    /**
     * 제목
     *
     */
    private void setupBackButton(View paraImage) {
        // Sets the title and attaches a listener, bound to this activity, to the whole back row.
        TextView tvStoreBack = paraImage.findViewById(R.id.tvStoreBack);
        tvStoreBack.setText(getString(R.string.store_back_sms_history_title));

        RelativeLayout rlBack = paraImage.findViewById(R.id.rlBack);
        rlBack.setOnClickListener(new SmsHistoryCloseListener(this));
    }
}
