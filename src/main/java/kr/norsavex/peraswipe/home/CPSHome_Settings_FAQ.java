/*
 * Shows the FAQ screen. onCreate wires the back label and clears faqVersion. It starts a
 * UrlFetchThread for FAQ_VER.json only when getNetworkType reports a value above 0. The fetch
 * result goes to FaqLoadHandler, which is built around FaqHandler; with no network nothing is
 * requested.
 */
package kr.norsavex.peraswipe.home;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.UrlFetchThread;

public class CPSHome_Settings_FAQ extends AppCompatActivity{
    ExpandableListView faqList;
    String faqVersion;

    public CPSHome_Settings_FAQ() {
    }

    /**
     * Sets the cached FAQ version to null and returns that null, so onCreate starts with no known
     * version.
     */
    private String clearVersion() {
        faqVersion = null;

        return faqVersion;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpshome_faq);

        int repWidth = getWindowManager().getDefaultDisplay().getWidth();

        CommonUtils commonUtils = new CommonUtils();
        backButton = (TextView) findViewById(R.id.tvBefore);
        backButton.setOnClickListener(new FaqCloseListener(this));

        faqList = (ExpandableListView) findViewById(R.id.mylist);
        faqVersion = clearVersion();

        FaqHandler faqHandle = new FaqHandler(this);
        FaqLoadHandler faqLoadHandle = new FaqLoadHandler(this, faqHandle);

        StringBuffer getFaqListVerCommand = new StringBuffer();

        int nwType = commonUtils.getNetworkType(getApplicationContext());

        // when the network is available
        if (nwType > 0) {
            // The file name is appended to the base string from getWebURL(1).
            UrlFetchThread urlFetchThread = new UrlFetchThread(CPSCommon_JNI.getInstance().getWebURL(1) + "FAQ_VER.json", faqLoadHandle);
            urlFetchThread.start();
        }
    }

    /**
     * Assigned in onCreate from R.id.tvBefore and given FaqCloseListener.
     */
    public TextView backButton;

}
