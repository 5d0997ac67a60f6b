package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.UrlFetchThread;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 개인정보 정책의 버전 정보를 확인하는 핸들러
 * <p>
 * 서버에서 받은 버전 상태와 앱에서 받은 버전 정보를 비교합니다.
 */
class PolicyVersionHandler extends Handler {
    final CPSHome_Setting_second settingActivity;
    final Handler resultHandler;

    /**
     * 생성자
     * @param settingActivity Setting2 설정 Activity
     * @param resultHandler 정책 내용에 대한 결과 핸들러
     */
    PolicyVersionHandler(CPSHome_Setting_second settingActivity, Handler resultHandler) {
        this.settingActivity = settingActivity;
        this.resultHandler = resultHandler;
    }

    /**
     * msg.obj must be a JSON string whose "ver" array holds the version first. On a JSONException
     * the loading dialog closes and the stored policy is not shown.
     */
    @Override
    public void handleMessage(Message msg) {
        String result = (String)msg.obj;

        try {
            CommonUtils utils = new CommonUtils();

            JSONObject jObj = new JSONObject(result);
            JSONArray jArr = jObj.getJSONArray("ver");
            jObj = jArr.getJSONObject(0); //버전 정보를 담고있다.
            String svrVersion = jObj.getString("version");
            // Versions compare as floats, so "2.10" parses as 2.1 and counts as older than "2.9".
            Float svrVer = Float.parseFloat(svrVersion);
            Float appVer = 0.0f;
            String appVersionTmp = utils.getStringPreference(settingActivity.getApplicationContext(), "privacy_policy_version");
            // An empty stored version counts as 0.0, so any positive server version starts a
            // fetch.
            if(appVersionTmp.length()>0) {
                appVer = Float.parseFloat(appVersionTmp);
            }
            Logger.logDebug(settingActivity.logTag, "[policy] svrVer : "+svrVer+ " / appVer : "+appVer);

            if(svrVer > appVer) { //서버에서 가져온 정보가 더 높으면 새로고침이므로,
                String wwwUrl = CPSCommon_JNI.getInstance().getWebURL(1) + "PRIVACY_POLICY.txt";
                UrlFetchThread uft = new UrlFetchThread(wwwUrl, resultHandler);  //서버 데이터 가져오는 부분
                uft.start();
                // The version is saved when the fetch starts; PolicyContentHandler clears it again
                // when no text arrives. The loading dialog is not closed on this path.
                utils.putString(settingActivity.getApplicationContext(), "privacy_policy_version", svrVersion);
            } else { //그 외에는 저장해 둔 내용을 가져와서 보여주면 된다.
                //로딩창이 열려있으므로 꺼놔야 한다.
                if(settingActivity.webLoadingDialog != null) {
                    settingActivity.webLoadingDialog.dismiss();
                    settingActivity.webLoadingDialog = null;
                }

                String conTmp;
                try {
                    conTmp = utils.getStringPreference(settingActivity.getApplicationContext(), "privacy_policy_contents");
                    TextView conView = (TextView) settingActivity.findViewById(R.id.tvPolicy); // 텍스트뷰.
                    conView.setText(conTmp);
                    Linkify.addLinks(conView, Linkify.ALL); // 웹주소, 이메일, 전화번호, 지도 주소
                } catch (NullPointerException e) {
                    Logger.logDebug(settingActivity.logTag, "When getting data of privacyPolicy_contents, occured to NullPointerException.");
                }

            }
        } catch (JSONException e) {
            //로딩창이 열려있으므로 꺼놔야 한다.
            if(settingActivity.webLoadingDialog != null) {
                settingActivity.webLoadingDialog.dismiss();
                settingActivity.webLoadingDialog = null;
            }
            e.printStackTrace();
        }
    }
}
