/*
 * Shows the terms-of-use and privacy-policy agreement screen, fetches both documents from the
 * server on creation, and starts a phone-number Account Kit login once both agree options are
 * checked. onCreate wires the layout, views, touch and click listeners and handlers in a fixed
 * order, then launches two UrlFetchThread requests, each with its own loading dialog, whose
 * results reach termsHandler and privacyHandler. After the inherited login flow calls
 * onLoginSuccess, the phone number is normalised and stored in phoneNumber, then sent with the
 * encrypted app version to the server, whose reply goes to loginCallback. onDestroy dismisses
 * whichever loading dialogs are still open.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.accountkit.ui.LoginType;

import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSFAKActivity;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.common.UrlFetchThread;

public class CPSLogin_AGM extends CPSFAKActivity {
    /**
     * Set only in onLoginSuccess and read by buildRequestParams, so it stays null until a login
     * succeeds.
     */
    String phoneNumber = null;
    TextView tvAgreePrivacy;
    TextView tvAgreeTerms;
    TextView tvBefore;
    TextView tvDisagreePrivacy;
    TextView tvDisagreeTerms;
    TextView tvPrivacy;
    RadioButton disagreeUseButton;
    RadioButton agreeUseButton;
    RadioButton disagreePolicyButton;
    RadioButton agreePolicyButton;
    RadioGroup useGroup;
    RadioGroup policyGroup;
    ScrollView mainScroll;
    ScrollView privacyScroll;
    ScrollView termScroll;
    String tag = "CPSLogin_AGM";
    /**
     * Receives the terms download result; createHandlers builds it as a TermsVersionHandler
     * chained to a TermsContentHandler, so it must exist before onCreate starts the fetch thread.
     */
    Handler termsHandler;
    /**
     * The three loading dialogs are dismissed and cleared in onDestroy if still set.
     */
    LoadingDialog termsDialog = null;
    LoadingDialog privacyDialog = null;
    LoadingDialog accountKitDialog = null;
    CpsCommonDialog agreementDialog;
    /**
     * Built the same way as termsHandler, with a PrivacyVersionHandler wrapping a
     * PrivacyContentHandler.
     */
    Handler privacyHandler;
    TextView tvTerm;
    /**
     * Closes the agreement prompt; onButtonClicked passes it to agreementDialog.
     */
    private View.OnClickListener dismissListener = new DismissClickListener(this);
    /**
     * Handles the server reply to the phone login request sent in onLoginSuccess.
     */
    private ResultCallback loginCallback = new LoginResultHandler(this);

    /**
     * Picks the content view by screen density: at exactly 240 dpi the layout is used unchanged;
     * at any other density it is inflated by hand and its first child is resized to the full
     * screen width and a fixed height.
     */
    private void setupLayout() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displaymetrics);
        int screenWidth = displaymetrics.widthPixels;
        int densityDPI = displaymetrics.densityDpi;
        if (densityDPI == 240) {
            setContentView(R.layout.cpslogin_agm);
        } else {
            LayoutInflater vi = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View v = vi.inflate(R.layout.cpslogin_agm, null);
            ViewGroup parent = (ViewGroup) v;
            // The child rather than the root is resized because inflating with a null parent gives
            // the root no layout params, while the child gets them from the root; the root must be
            // a ViewGroup or the cast throws.
            parent = (ViewGroup) parent.getChildAt(0);

            ViewGroup.LayoutParams layoutParams = parent.getLayoutParams();
            CommonUtils commonUtils = new CommonUtils();
            // Height in dp passed to dpToPx: 100 below 560 dpi and 108 at 560 dpi or above, so 480
            // dpi gives 100 and 640 dpi gives 108.
            int pixel = 100;
            if (densityDPI >= 560) pixel = 108;

            layoutParams.height = commonUtils.dpToPx(getApplicationContext(), pixel);
            layoutParams.width = screenWidth;
            parent.setLayoutParams(layoutParams);

            setContentView(v);
        }
    }

    /**
     * Requires findViews to have run, because each label comes from a field it fills; the four
     * labels beside the radio buttons each get their own listener class, and tvBefore gets
     * AgmFinishClickListener.
     */
    private void bindClickListeners() {
        tvDisagreeTerms.setOnClickListener(new AgmFirstRadioListener(this));
        tvAgreeTerms.setOnClickListener(new AgmSecondRadioListener(this));
        tvDisagreePrivacy.setOnClickListener(new AgmThirdRadioListener(this));
        tvAgreePrivacy.setOnClickListener(new AgmFourthRadioListener(this));
        tvBefore.setOnClickListener(new AgmFinishClickListener(this));
    }

    /**
     * Must run after setupLayout, because findViewById only finds views in the content view set
     * there.
     */
    private void findViews() {
        tvTerm = (TextView) findViewById(R.id.tvTerm);
        tvPrivacy = (TextView) findViewById(R.id.tvPrivacy);
        mainScroll = (ScrollView) findViewById(R.id.scMain);
        termScroll = (ScrollView) findViewById(R.id.scrollTerm);
        privacyScroll = (ScrollView) findViewById(R.id.scrollPP);
        useGroup = (RadioGroup) findViewById(R.id.rgUse);
        policyGroup = (RadioGroup) findViewById(R.id.rgPolicy);
        disagreeUseButton = (RadioButton) findViewById(R.id.rbDisagreeUse);
        agreeUseButton = (RadioButton) findViewById(R.id.rbAgreeUse);
        disagreePolicyButton = (RadioButton) findViewById(R.id.rbDisagreePolicy);
        agreePolicyButton = (RadioButton) findViewById(R.id.rbAgreePolicy);
        tvDisagreeTerms = (TextView) findViewById(R.id.tvDis);
        tvAgreeTerms = (TextView) findViewById(R.id.tvAgree);
        tvDisagreePrivacy = (TextView) findViewById(R.id.tvPDis);
        tvAgreePrivacy = (TextView) findViewById(R.id.tvPAgree);
        tvBefore = (TextView) findViewById(R.id.tvBefore);
    }

    /**
     * Each version handler receives its content handler at construction, so both steps of a
     * download share one chain; termsHandler and privacyHandler are the entry points.
     */
    private void createHandlers() {
        Handler termsContentHandler = new TermsContentHandler(this);
        termsHandler = new TermsVersionHandler(this, termsContentHandler);
        Handler privacyContentHandler = new PrivacyContentHandler(this);
        privacyHandler = new PrivacyVersionHandler(this, privacyContentHandler);
    }

    /**
     * The terms and privacy scroll views get different listener classes, so their touch handling
     * can differ.
     */
    private void setTouchListeners() {
        termScroll.setOnTouchListener(new AgmScrollTouchListener(this));
        privacyScroll.setOnTouchListener(new AgmTouchInterceptListener(this));
    }

    // 계약서 동의 화면에서 사용자 정보 로그인 버튼 핸들러
    public void onButtonClicked(View v) {
        CommonUtils cu = new CommonUtils();
        // Ignores the click when isRepeatedTap reports it as a repeat of the previous tap.
        if (cu.isRepeatedTap()) return;

        int networkCategory = cu.getNetworkType(getApplicationContext());
        // A network type above 0 counts as connected; 0 or less only shows the server connection
        // error toast.
        if (networkCategory > 0) {
            // Looks the agree buttons up again before reading their checked state.
            agreeUseButton = (RadioButton) findViewById(R.id.rbAgreeUse);
            agreePolicyButton = (RadioButton) findViewById(R.id.rbAgreePolicy);
            // The message is split: the first part goes in the constructor and the rest is added
            // by addTextLine after show.
            agreementDialog = new CpsCommonDialog(CPSLogin_AGM.this, "AGREEMENTS", "Please agree to our terms and policy in", dismissListener, "OK");
            // Login starts only when both agree options are checked; any other combination shows
            // the agreement dialog instead.
            if (agreeUseButton.isChecked() && agreePolicyButton.isChecked()) {
                startAccountKitLogin(LoginType.PHONE);
            } else {
                agreementDialog.setCanceledOnTouchOutside(true);
                agreementDialog.show();
                agreementDialog.addTextLine("order to proceed.");
            }

        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        findViews();
        setTouchListeners();
        createHandlers();
        bindClickListeners();

        // Both agree options start checked, so a user who changes nothing can proceed at once.
        useGroup.check(agreeUseButton.getId());
        policyGroup.check(agreePolicyButton.getId());

        // Term Of Service 내용 서버에서 가져오기.
        CommonUtils cu = new CommonUtils();
        // Without a connection neither document is fetched, only an error toast appears, and both
        // loading dialogs stay null.
        if (cu.getNetworkType(getApplicationContext()) > 0) {
            termsDialog = LoadingDialog.createProgressDialog(CPSLogin_AGM.this, "", "", true, true, null);
            // The server base address comes from getWebURL(1), with the document file name
            // appended.
            String url = CPSCommon_JNI.getInstance().getWebURL(1) + "TERMS_OF_USE.json";
            // The thread delivers its result to termsHandler, which createHandlers must already
            // have set.
            UrlFetchThread th = new UrlFetchThread(url, termsHandler);
            th.start();

            // The privacy request runs in parallel with the terms request, each with its own
            // loading dialog.
            privacyDialog = LoadingDialog.createProgressDialog(CPSLogin_AGM.this, "", "", true, true, null);
            url = CPSCommon_JNI.getInstance().getWebURL(1) + "PRIVACY_POLICY.json";
            th = new UrlFetchThread(url, privacyHandler);
            th.start();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.com_err_networks), Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog is dismissed only if set and then cleared, so one that was never created is
        // skipped.
        super.onDestroy();
        if (termsDialog != null) {
            termsDialog.dismiss();
            termsDialog = null;
        }
        if (privacyDialog != null) {
            privacyDialog.dismiss();
            privacyDialog = null;
        }
        if (accountKitDialog != null) {
            accountKitDialog.dismiss();
            accountKitDialog = null;
        }
    }

    /**
     * Carries the phone number and the app version code, the latter passed through encryptString
     * and then fromHexString; only onLoginSuccess calls it, after phoneNumber is set.
     */
    protected Map<String, String> buildRequestParams() {
        final Map<String, String> params = new HashMap<String, String>();

        AesCrypto aesEnc = new AesCrypto();
        CommonUtils cu = new CommonUtils();
        params.put("phone", phoneNumber);
        params.put("version", aesEnc.fromHexString(aesEnc.encryptString(cu.getAppVersionCode(getApplicationContext()))));
        return params;
    }

    @Override
    public void onLoginSuccess(com.facebook.accountkit.Account params) {
        // Drops the first three characters of the phone number's text and prefixes 0; for example,
        // a value such as +821012345678 becomes 01012345678.
        phoneNumber = "0" + params.getPhoneNumber().toString().substring(3);

        // Shown while the request is pending; onDestroy dismisses it if the screen closes first.
        accountKitDialog = LoadingDialog.createProgressDialog(CPSLogin_AGM.this, "", "", true, true, null);

        ApiClient dr = new ApiClient(getApplicationContext(), loginCallback);
        // The endpoint comes from getWebURL(18), and loginCallback handles the reply.
        dr.sendRequest(CPSCommon_JNI.getInstance().getWebURL(18), buildRequestParams());
    }
}
