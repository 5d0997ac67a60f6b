package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * 개인정보 정책에 대한 내용을 확인하는 핸들러
 * <p>
 * 서버에서 받은 정책 데이터를 TextView에 전달 후 변환합니다.
 */
class PolicyContentHandler extends Handler {
    final CPSHome_Setting_second settingActivity;

    /**
     * 생성자
     * @param settingActivity 설정2 설정 Activity
     */
    PolicyContentHandler(CPSHome_Setting_second settingActivity) {
        this.settingActivity = settingActivity;
    }

    /**
     * The loading dialog closes before anything else, so it closes even on an empty result.
     */
    @Override
    public void handleMessage(Message msg) {

        //로딩창이 열려있으므로 꺼놔야 한다.
        if(settingActivity.webLoadingDialog != null) {
            settingActivity.webLoadingDialog.dismiss();
            settingActivity.webLoadingDialog = null;
        }

        //Web에서 가져온 개인정보 정책 데이터를 보여주고, 해당하는 데이터를 앱에 있는 xml 에 반영해 두어야 한다.. 나중에 앱에서 읽어 올 수 있게...
        CommonUtils utils = new CommonUtils();
        String result = (String) msg.obj;

        // An empty or failed result leaves both the stored and the shown text unchanged and clears
        // the version, so the next visit fetches again. Any other text is stored under the key
        // PolicyVersionHandler shows when versions match.
        if (result.length() > 0 && !result.equals("Exception")) {
            utils.putString(settingActivity.getApplicationContext(), "privacy_policy_contents", result);

            TextView tvPri = (TextView) settingActivity.findViewById(R.id.tvPolicy); // 텍스트뷰.
            tvPri.setText(result);
            Linkify.addLinks(tvPri, Linkify.ALL); // 웹주소, 이메일, 전화번호, 지도 주소
        } else {
            utils.putString(settingActivity.getApplicationContext(), "privacy_policy_version", "");
        }
    }

}
