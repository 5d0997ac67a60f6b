/*
 * Shows the notice screen. When a network is available, onCreate opens a loading dialog and sends
 * an ApiClient request to getWebURL(21) with the map from buildRequestParams, and
 * NoticeResponseHandler receives the reply. Without a network it only shows the "E1" error message
 * as a short toast. onDestroy dismisses the loading dialog if it is still open.
 */
package kr.norsavex.peraswipe.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSHome_Settings_Not extends AppCompatActivity {
    final private String logTag = "CPSHome_Settings_Not";

    ExpandableListView notiList;
    LoadingDialog loadingDialog = null;

    public CPSHome_Settings_Not() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpshome_noti);

        backButton = (TextView) findViewById(R.id.tvBefore);
        backButton.setOnClickListener(new NoticeCloseListener(this));

        CommonUtils commonUtils = new CommonUtils();

        notiList = (ExpandableListView) findViewById(R.id.myNotilist);

        int nwType = commonUtils.getNetworkType(getApplicationContext());

        if (nwType > 0) {
            // Stored in loadingDialog so that onDestroy can dismiss it if the activity ends first.
            loadingDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);
            // responseListener is a field initialised at construction, so it is already set when
            // this request is sent.
            new ApiClient(getApplicationContext(), responseListener).sendRequest(CPSCommon_JNI.getInstance().getWebURL(21), buildRequestParams());
        } else {
            Toast.makeText(this, ErrorMessages.getInstance().getErrorMessage(getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Builds the request map with the id from userInfo index 12, the devId from index 14 and the
     * app version code, each passed through encryptString and then fromHexString. userInfo must
     * hold at least 15 entries, or get throws IndexOutOfBoundsException.
     */
    protected Map<String, String> buildRequestParams() {

        Map<String, String> params = new HashMap<String, String>();

        CommonUtils commonUtils = new CommonUtils();
        AesCrypto aesCrypto = new AesCrypto();

        ArrayList<String> userInfo = commonUtils.getStringListPreference(getApplicationContext(), "userInfo");

        // id
        params.put("id", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(12))));

        // devId
        params.put("devId", aesCrypto.fromHexString(aesCrypto.encryptString(userInfo.get(14))));

        // version
        params.put("version", aesCrypto.fromHexString(aesCrypto.encryptString(commonUtils.getAppVersionCode(getApplicationContext()))));

        return params;
    }

    // Listen the response
    private ResultCallback responseListener = new NoticeResponseHandler(this);

    public TextView backButton;
}
