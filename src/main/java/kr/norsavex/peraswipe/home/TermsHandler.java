package kr.norsavex.peraswipe.home;

import android.os.Handler;
import android.os.Message;
import android.text.util.Linkify;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;

/**
 * Handles terms text delivered in message.obj; the web loading dialog is always dismissed first.
 */
class TermsHandler extends Handler
{
    final CPSHome_Setting_second activity;

    TermsHandler(CPSHome_Setting_second settingSecond)
    {
        this.activity = settingSecond;
    }

    @Override
    public void handleMessage(Message message) {
        if (this.activity.webLoadingDialog != null) {
            this.activity.webLoadingDialog.dismiss();
            this.activity.webLoadingDialog = null;
        }
        CommonUtils commonUtils = new CommonUtils();
        String termsContents = (String)message.obj;
        // Empty text or a failed fetch is neither cached nor shown, and clears the version so the
        // next visit fetches again. Other text is saved under termsOfUse_contents and linkified;
        // 15 is Linkify.ALL.
        if (termsContents.length() > 0 && !termsContents.equals("Exception")) {
            commonUtils.putString(this.activity.getApplicationContext(), "termsOfUse_contents", termsContents);
            TextView textView = (TextView)this.activity.findViewById(R.id.tvTerm);
            textView.setText(termsContents);
            Linkify.addLinks(textView, 15);
        } else {
            commonUtils.putString(this.activity.getApplicationContext(), "termsOfUse_version", "");
        }
    }
}
