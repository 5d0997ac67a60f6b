/*
 * Asks for an account ID and an email on the cpslogin_fp1 layout, checks the email, and sends both
 * with the app version code through ApiClient while a loading dialog is up. onButtonClicked reads
 * the inputs into the userId and email fields, which buildParams and buildResetParams then encode,
 * and builds three dialogs, each wired to the listener fields. onDestroy dismisses the loading
 * dialog so it does not outlive the activity.
 */
package kr.norsavex.peraswipe.login;

import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_Fp1 extends AppCompatActivity {

    EditText idEditText;
    EditText emailEditText;
    TextView emailErrorView;
    TextView backView;
    public CpsCommonDialog resetDialog;
    public CpsCommonDialog cannotFindDialog;
    public CpsCommonDialog sentDialog;
    /**
     * Start as empty strings and are overwritten on each press; both request builders read them.
     */
    String email = "";
    String userId = "";
    boolean isActive = true;

    LoadingDialog progressDialog = null;

    private ResultCallback requestListener = new LoginResponseCallback(this);

    private View.OnClickListener resetCancelListener = new FpOkClickListener(this);

    private View.OnClickListener tryAgainListener = new FpDialogDismissListener(this);

    private View.OnClickListener resetOkListener = new FpErrorDismissListener(this);

    private View.OnClickListener sentOkListener = new FpToLoginClickListener(this);

    /**
     * id and version go through encryptString then fromHexString; email is put in as typed.
     */
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        AesCrypto ac = new AesCrypto();
        CommonUtils cu = new CommonUtils();
        byte[] strAppIdEnc = ac.encryptString(userId);
        String strAppId = ac.fromHexString(strAppIdEnc);
        params.put("id", strAppId);
        params.put("email", email);
        byte[] appVerEnc = ac.encryptString(cu.getAppVersionCode(getApplicationContext()));
        String appVer = ac.fromHexString(appVerEnc);
        params.put("version", appVer);

        return params;
    }

    /**
     * Same id, email and version entries as buildParams, plus devId from getDeviceId2 encoded the
     * same way and a fixed path value of findpw.
     */
    protected Map<String, String> buildResetParams() {
        Map<String, String> params = new HashMap<String, String>();
        AesCrypto ac = new AesCrypto();
        CommonUtils cu = new CommonUtils();
        String androidId = cu.getDeviceId2(getApplicationContext());

        byte[] strAppIdEnc = ac.encryptString(userId);
        String strAppId = ac.fromHexString(strAppIdEnc);
        params.put("id", strAppId);
        params.put("email", email);
        byte[] androidIdEnc = ac.encryptString(androidId);
        String strAndroidId = ac.fromHexString(androidIdEnc);
        params.put("devId", strAndroidId);
        params.put("path", "findpw");
        byte[] appVerEnc = ac.encryptString(cu.getAppVersionCode(getApplicationContext()));
        String appVer = ac.fromHexString(appVerEnc);
        params.put("version", appVer);
        return params;
    }

    public void onButtonClicked(View v) {

        idEditText = (EditText) findViewById(R.id.etId);

        emailErrorView = (TextView) findViewById(R.id.tvEmailErr);

        emailEditText = (EditText) findViewById(R.id.etEmail);

        // Only the email is validated on this screen; userId is sent as typed, even when empty.
        boolean emailValid = false;

        email = emailEditText.getText().toString();

        userId = idEditText.getText().toString();

        // Installs a policy on the calling thread, the UI thread for a click handler, that permits
        // disk reads, disk writes and network access. It replaces that thread's previous policy
        // and stays in force after this method returns.
        final StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitDiskReads().permitDiskWrites().permitNetwork().build();
        StrictMode.setThreadPolicy(policy);

        // All three dialogs are rebuilt on every press, before validation, so they exist even when
        // the email check fails.
        resetDialog = new CpsCommonDialog(this, "Reset Password", "We will send you an email with",
                resetOkListener, resetCancelListener, "Cancel", "OK");

        cannotFindDialog = new CpsCommonDialog(this, "Cannot Find Password", "The PERA SWIPE ID or Email provided",
                tryAgainListener, "Try Again");

        sentDialog = new CpsCommonDialog(this, "Reset Password", "We sent you an email with",
                sentOkListener, "OK");

        // Empty input gets the no-input message; otherwise the platform EMAIL_ADDRESS pattern
        // decides between valid and the invalid message.
        if (email.length() == 0) {
            emailValid = false;
            emailEditText.setBackgroundResource(R.drawable.xml_editview_err);
            emailErrorView.setVisibility(View.VISIBLE);
            emailErrorView.setText(getString(R.string.email_error_Noinput));
        }
        else if (android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailValid = true;
            emailEditText.setBackgroundResource(R.drawable.xml_editview);
            emailErrorView.setVisibility(View.INVISIBLE);
        }
        else {
            emailValid = false;
            emailEditText.setBackgroundResource(R.drawable.xml_editview_err);
            emailErrorView.setVisibility(View.VISIBLE);
            emailErrorView.setText(getString(R.string.email_error_Invalid));
        }

        if(emailValid) {
            // Kept in progressDialog so that onDestroy can dismiss it.
            progressDialog = LoadingDialog.createProgressDialog(this, "", "", true,  true, null);
            ApiClient requestSender = new ApiClient(getApplicationContext(), requestListener);
            String url = CPSCommon_JNI.getInstance().getWebURL(13);
            requestSender.sendRequest(url, buildParams());
        }
    }

    ResultCallback emailRequestListener = new FpResponseListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpslogin_fp1);

        backView = (TextView) findViewById(R.id.tvBefore);

        backView.setOnClickListener(new FinishActivityClickListener(this));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Non-null only after at least one press with a valid email, the one path that creates a
        // loading dialog.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
