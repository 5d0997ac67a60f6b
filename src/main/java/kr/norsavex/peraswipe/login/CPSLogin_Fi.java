/*
 * Checks a phone number and an email typed on the cpslogin_fi layout and, when both pass, sends
 * them with the app version code through ApiClient, whose result goes to requestListener. onCreate
 * inflates the layout and wires the back view, and onButtonClicked does the rest on each press.
 * Each press rebuilds both result dialogs, rereads the inputs into the phoneNumber and email
 * fields, and gives each field the normal or the error background and message. buildParams reads
 * those same fields, so it sees current input only when called after they are stored, as
 * onButtonClicked does.
 */
package kr.norsavex.peraswipe.login;

import android.os.Bundle;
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
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_Fi extends AppCompatActivity {

    EditText phoneEditText;
    EditText emailEditText;
    TextView backView;
    TextView phoneErrorView;
    TextView emailErrorView;
    public CpsCommonDialog idFoundDialog;
    public CpsCommonDialog idNotFoundDialog;

    String phoneNumber;
    String email;

    private ResultCallback requestListener = new FindIdResultCallback(this);

    private View.OnClickListener okClickListener = new ConfirmClickListener(this);

    private View.OnClickListener retryClickListener = new DismissDialogClickListener(this);

    /**
     * Uses idFoundDialog, which is only assigned in onButtonClicked, so it is null until a press
     * has passed the repeated-tap check. The dialog is shown first and the message is then added
     * to it as a bold line.
     */
    public void showMessage(String message)
    {
        idFoundDialog.show();
        idFoundDialog.addStyledTextLine(message, "bold");
    }

    /**
     * Phone and app version code each go through encryptString and then fromHexString before
     * entering the map, while email is put in exactly as typed.
     */
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        CommonUtils cu = new CommonUtils();
        AesCrypto ac = new AesCrypto();
        byte[] strAppIdEnc = ac.encryptString(phoneNumber);
        String strAppId = ac.fromHexString(strAppIdEnc);
        params.put("phone", strAppId);
        params.put("email", email);
        byte[] appVerEnc = ac.encryptString(cu.getAppVersionCode(getApplicationContext()));
        String appVer = ac.fromHexString(appVerEnc);
        params.put("version", appVer);
        return params;
    }

    public void onButtonClicked(View v) {
        CommonUtils cu = new CommonUtils();
        // On a repeated tap the whole press is ignored: no dialog is rebuilt, no field is read and
        // no request is sent.
        if (cu.isRepeatedTap())
            return;

        idFoundDialog = new CpsCommonDialog(this, "PERA SWIPE ID Found", "Your PERA SWIPE ID is",
                okClickListener, "OK");

        idNotFoundDialog = new CpsCommonDialog(this, "No PERA SWIPE ID Found", "We can't find a PERA SWIPE ID",
                retryClickListener, "Try Again");

        phoneEditText = (EditText) findViewById(R.id.etPhoneNum);
        emailEditText = (EditText) findViewById(R.id.etEmail);
        phoneErrorView = (TextView) findViewById(R.id.tvPhoneErr);
        emailErrorView = (TextView) findViewById(R.id.tvEmailErr);

        phoneNumber = phoneEditText.getText().toString();
        email = emailEditText.getText().toString();

        boolean phoneValid = true;
        boolean emailValid = true;

        // Phone checks run in order and the first match wins: empty, then 1 to 10 characters, then
        // the accepted forms, then the 09 error. Only length and the first two characters are
        // looked at.
        if (phoneNumber.length() == 0) {
            phoneValid = false;
            phoneEditText.setBackgroundResource(R.drawable.xml_editview_err);
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(getString(R.string.phone_error_Noinput));     /////////// =====> Error message
        }
        else if (phoneNumber.length() > 0 && phoneNumber.length() < 11) {
            phoneValid = false;
            phoneEditText.setBackgroundResource(R.drawable.xml_editview_err);
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(getString(R.string.phone_error_Incomplete));     /////////// =====> Error message
        }
        else if ((phoneNumber.length() != 11) || "09".equals(phoneNumber.substring(0, 2))) {
            phoneValid = true;
            phoneEditText.setBackgroundResource(R.drawable.xml_editview);
            phoneErrorView.setVisibility(View.INVISIBLE);
        }
        else if((phoneNumber.length() == 11) && "08".equals(phoneNumber.substring(0, 2))) {
            phoneValid = true;
            phoneEditText.setBackgroundResource(R.drawable.xml_editview);
            phoneErrorView.setVisibility(View.INVISIBLE);
        }
        else if ((phoneNumber.length() == 11) &&
                (!"09".equals(phoneNumber.substring(0, 2)))) {
            phoneValid = false;
            phoneEditText.setBackgroundResource(R.drawable.xml_editview_err);
            phoneErrorView.setVisibility(View.VISIBLE);
            phoneErrorView.setText(getString(R.string.phone_error_Not09));     /////////// =====> Error message
        }

        // An empty email gets its own message before the platform EMAIL_ADDRESS pattern is tried.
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

        // The request goes out only when both checks passed on this same press; otherwise the
        // error views set above are the only result.
        if(phoneValid && emailValid)
        {
            ApiClient requestSender = new ApiClient(getApplicationContext(), requestListener);
            String url = CPSCommon_JNI.getInstance().getWebURL(12);
            requestSender.sendRequest(url, buildParams());
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpslogin_fi);

        backView = (TextView) findViewById(R.id.tvBefore);
        backView.setOnClickListener(new FiCloseClickListener(this));

    }
}
