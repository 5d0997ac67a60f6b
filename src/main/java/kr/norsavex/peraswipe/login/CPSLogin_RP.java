/*
 * Lets the user set a new password. onCreate inflates the cpslogin_fp2 layout and attaches
 * EnglishOnlyFilter to both password fields. onButtonClicked validates the new password and its
 * confirmation, then sends an encrypted request through ApiClient with requestListener for the
 * result. buildParams takes the ID and device ID from a stored string list and the password from
 * the field at send time, and onBackPressed exits the task only on a second press within two
 * seconds.
 */
package kr.norsavex.peraswipe.login;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSLogin_RP extends AppCompatActivity {

    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    TextView newPasswordErrorView;
    TextView confirmPasswordErrorView;

    boolean newPasswordValid = false;
    boolean confirmPasswordValid = false;
    private ResultCallback requestListener = new PasswordResetResponseListener(this);
    /**
     * Starts at 0, so the first back press always counts as a first press, the current time being
     * far past 2000 ms.
     */
    private long lastBackPressTime = 0;

    /**
     * Reads indices 12 and 14 of the stored userInfo list as id and devId, so the list needs at
     * least 15 entries or get throws IndexOutOfBoundsException. Every value is passed through
     * encryptString and fromHexString before it is stored under its key.
     */
    protected Map<String, String> buildParams() {
        Map<String, String> params = new HashMap<String, String>();
        AesCrypto ac = new AesCrypto();
        CommonUtils cu = new CommonUtils();
        ArrayList<String> userInfo = cu.getStringListPreference(getApplicationContext(), "userInfo");

        String pw = newPasswordEdit.getText().toString();

        String strAppId = ac.fromHexString(ac.encryptString(userInfo.get(12).toString()));
        params.put("id", strAppId);

        byte[] strDevEnc = ac.encryptString(userInfo.get(14).toString());
        String strDev = ac.fromHexString(strDevEnc);
        params.put("devId", strDev);

        byte[] strNewPwEnc = ac.encryptString(pw);
        String strNewPw = ac.fromHexString(strNewPwEnc);
        params.put("newpw", strNewPw);

        byte[] appVerEnc = ac.encryptString(cu.getAppVersionCode(getApplicationContext()));
        String appVer = ac.fromHexString(appVerEnc);
        params.put("version", appVer);

        return params;
    }

    @Override
    public void onBackPressed() {
        // Back needs two presses within 2000 ms. The first only records the time and shows a
        // toast; the second, e.g. at 1500 ms after the first, stores rp_start = 1 and then calls
        // finishAffinity.
        if(System.currentTimeMillis() > lastBackPressTime + 2000) {
            lastBackPressTime = System.currentTimeMillis();
            Toast.makeText(getApplicationContext(), getString(R.string.com_exit_app), Toast.LENGTH_SHORT).show();
            return;
        }

        if(System.currentTimeMillis() <= lastBackPressTime + 2000) {
            new CommonUtils().putInt(getApplicationContext(), "rp_start", 1);
            android.support.v4.app.ActivityCompat.finishAffinity(this);

        }
    }

    public void onButtonClicked(View v) {

        // setFilters replaces the field's whole filter array, so each press leaves exactly one
        // EnglishOnlyFilter on each field, as onCreate installed.
        newPasswordEdit.setFilters(new InputFilter[]{new EnglishOnlyFilter()});
        confirmPasswordEdit.setFilters(new InputFilter[]{new EnglishOnlyFilter()});

        newPasswordErrorView = (TextView) findViewById(R.id.tvNewPwErr);

        confirmPasswordErrorView = (TextView) findViewById(R.id.tvConfirmPwErr);

        // Hints the keyboard toward English input, on the new-password field only.
        newPasswordEdit.setPrivateImeOptions("defaultInputmode=english;");

        // New-password checks run in order and the first failure sets the message: empty, digits
        // only, length outside 8 to 16, letters only. Since digits-only comes before length, 123
        // gets the one-alpha message, not the length one.
        if (newPasswordEdit.getText().toString().length() == 0) {
            newPasswordEdit.setBackgroundResource(R.drawable.xml_editview_err);
            newPasswordErrorView.setText(getText(R.string.new_password_error_Noinput));
            newPasswordErrorView.setVisibility(View.VISIBLE);
            newPasswordValid = false;
        }
        else if (newPasswordEdit.getText().toString().matches("^[0-9]*$")) {
            newPasswordEdit.setBackgroundResource(R.drawable.xml_editview_err);
            newPasswordErrorView.setText(getText(R.string.new_password_error_one_alpha));
            newPasswordErrorView.setVisibility(View.VISIBLE);
            newPasswordValid = false;
        }
        else if ((newPasswordEdit.getText().toString().length() > 0 && newPasswordEdit.getText().toString().length() < 8) ||
                (newPasswordEdit.getText().toString().length() > 16)) {
            newPasswordEdit.setBackgroundResource(R.drawable.xml_editview_err);
            newPasswordErrorView.setText(getText(R.string.new_password_error_8));
            newPasswordErrorView.setVisibility(View.VISIBLE);
            newPasswordValid = false;
        }
        else if (newPasswordEdit.getText().toString().matches("^[A-Za-z]*$")) {
            newPasswordEdit.setBackgroundResource(R.drawable.xml_editview_err);
            newPasswordErrorView.setText(getText(R.string.new_password_error_one_numeric));
            newPasswordErrorView.setVisibility(View.VISIBLE);
            newPasswordValid = false;
        }
        else {
            newPasswordEdit.setBackgroundResource(R.drawable.xml_editview);
            newPasswordErrorView.setVisibility(View.INVISIBLE);
            newPasswordValid = true;
        }

        // Compared exactly with the new password, apart from its own checks; two empty fields pass
        // here, but the new-password check above still blocks sending.
        if (!newPasswordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.setBackgroundResource(R.drawable.xml_editview_err);
            confirmPasswordErrorView.setText(getText(R.string.confirm_password_not_same));
            confirmPasswordErrorView.setVisibility(View.VISIBLE);
            confirmPasswordValid = false;
        }
        else {
            confirmPasswordEdit.setBackgroundResource(R.drawable.xml_editview);
            confirmPasswordErrorView.setVisibility(View.INVISIBLE);
            confirmPasswordValid = true;
        }

        // Both flags are set on every press above, so only this press's input decides whether the
        // request is sent.
        if(newPasswordValid && confirmPasswordValid) {

            ApiClient requestSender = new ApiClient(getApplicationContext(), requestListener);
            String url = CPSCommon_JNI.getInstance().getWebURL(20);
            requestSender.sendRequest(url, buildParams());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cpslogin_fp2);

        newPasswordEdit = (EditText) findViewById(R.id.etNewPw);

        confirmPasswordEdit = (EditText) findViewById(R.id.etConfirmPw);

        newPasswordEdit.setFilters(new InputFilter[]{new EnglishOnlyFilter()});
        confirmPasswordEdit.setFilters(new InputFilter[]{new EnglishOnlyFilter()});
    }

    /**
     * Android passes the text about to be inserted; returning source keeps it and returning an
     * empty string drops the whole insertion.
     */
    protected class EnglishOnlyFilter implements InputFilter
    {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The range ! to _ covers ASCII 0x21 to 0x5F: digits, uppercase letters and
            // punctuation such as @ # ? [ ]; a-z is added separately. Space, backtick, braces, |
            // and ~ fall outside it.
            Pattern ps = Pattern.compile("^[!-_a-zA-Z0-9]+$");

            // An empty source is returned unchanged, so the + in the pattern, which needs at least
            // one character, never rejects it.
            if (source.equals(""))
            {
                return source;
            }

            // The whole inserted chunk must match, so pasting abc def rejects all seven characters
            // because of the space, not only the space.
            if (ps.matcher(source).matches())
            {
                return source;
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Only English, numbers, _, and - can be entered.", Toast.LENGTH_SHORT).show();
                return "";
            }


        }
    }

}
