/*
 * Drives the ID and password login screen and holds the shared state and helpers that its separate
 * listener and callback classes use. onLoginBtnClicked checks that both fields are filled, then
 * shows a loading dialog and sends the credentials through CommonUtils.requestUrl_doLoginWithID
 * with a UserInfoResultCallback. The remaining methods build encrypted request parameters, decode
 * server text, toggle the error display, fetch the user configuration, start the lock service and
 * pick the next screen, for those other classes to call. onCreate must run before any of them,
 * because it finds the views and opens the UserInfo preferences.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.home.CPSHome_Activity;
import kr.norsavex.peraswipe.home.SettingsFragment;

public class CPSLogin_Activity extends android.support.v7.app.AppCompatActivity {
    /**
     * The private UserInfo preferences, opened in onCreate; prefsEditor is their editor and is
     * created there too.
     */
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    EditText pwEditText;
    EditText idEditText;
    TextView forgotIdView;
    TextView forgotPwView;
    TextView signupView;
    TextView errorView;
    public CpsCommonDialog errorDialog;
    /**
     * Replaced by a new UserInfoResultCallback on each login attempt that passes validation.
     */
    ResultCallback loginCallback = null;
    /**
     * enteredId and enteredPw are copied from the input fields on each login click and read by
     * buildLoginParams.
     */
    String enteredId = "";
    String enteredPw = "";
    Boolean pwValid = false;
    Boolean idValid = false;
    /**
     * loginDialog and secondaryDialog are dismissed and cleared in onDestroy if still set.
     */
    LoadingDialog loginDialog = null;
    LoadingDialog secondaryDialog = null;
    LoadingDialog pendingDialog = null;
    ResultCallback fetchCallback = new LoginResultCallback(this);
    /**
     * okClickListener and cancelClickListener are the OK and Cancel actions of errorDialog, built
     * in onLoginBtnClicked.
     */
    private View.OnClickListener okClickListener = new FindPasswordWebRequestListener(this);
    private View.OnClickListener cancelClickListener = new LogoutClickListener(this);
    ResultCallback sessionCallback = new AutoLoginResultCallback(this);
    /**
     * Receives the reply to the request sent by fetchUserConfig.
     */
    private ResultCallback configCallback = new MenuLoadResultHandler(this);

    /**
     * Requests the user configuration only when CommonConfig.storeItems is null or empty, so a
     * list already loaded is not fetched again; with no network nothing is sent and no message
     * appears.
     */
    final void fetchUserConfig() {
        CommonUtils cu = new CommonUtils();
        int networkCategory = cu.getNetworkType(getApplicationContext());
        if (networkCategory > 0) {
            if (CommonConfig.storeItems == null) {
                ApiClient dr = new ApiClient(getApplicationContext(), configCallback);
                dr.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildUserInfoParams());
            } else if (CommonConfig.storeItems.size() <= 0) {
                ApiClient dr = new ApiClient(getApplicationContext(), configCallback);
                dr.sendRequest(CPSCommon_JNI.getInstance().getWebURL(45), buildUserInfoParams());
            }
        }
    }

    /**
     * A true checkFP boolean preference opens CPSHome_Activity with a slide animation; otherwise
     * CPSLogin_RP opens with the default transition.
     */
    final void openNextScreen() {
        CommonUtils cu = new CommonUtils();
        if (cu.getBoolean2(getApplicationContext(), "checkFP")) {
            Logger.logDebug("CPSLogin_Activity", "checkFP null");
            startActivity(new Intent(getApplicationContext(), CPSHome_Activity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_right);
        } else {
            Logger.logDebug("CPSLogin_Activity", "checkFP not null");
            startActivity(new Intent(getApplicationContext(), CPSLogin_RP.class));
        }
    }

    /**
     * Sends the device ID and the app version code, each passed through encryptString and then
     * fromHexString.
     */
    protected Map<String, String> buildDeviceParams() {
        final Map<String, String> params = new HashMap<String, String>();
        CommonUtils cu = new CommonUtils();
        AesCrypto aesEnc = new AesCrypto();

        String devID = cu.getDeviceId2(getApplicationContext());
        params.put("devId", aesEnc.fromHexString(aesEnc.encryptString(devID)));
        params.put("version", aesEnc.fromHexString(aesEnc.encryptString(cu.getAppVersionCode(getApplicationContext()))));
        return params;
    }

    /**
     * Reads enteredId and enteredPw, so it reflects the last login click; the device key here is
     * spelled devID, unlike devId in the other builders, and the server receives the key exactly
     * as written.
     */
    protected Map<String, String> buildLoginParams() {
        final Map<String, String> params = new HashMap<String, String>();
        CommonUtils cu = new CommonUtils();
        AesCrypto aesEnc = new AesCrypto();
        String devID = cu.getDeviceId2(getApplicationContext());

        params.put("id", aesEnc.fromHexString(aesEnc.encryptString(enteredId)));
        params.put("pw", aesEnc.fromHexString(aesEnc.encryptString(enteredPw)));
        params.put("devID", aesEnc.fromHexString(aesEnc.encryptString(devID)));
        params.put("version", aesEnc.fromHexString(aesEnc.encryptString(cu.getAppVersionCode(getApplicationContext()))));

        return params;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.cpslogin_activity);

        LinearLayout content = (LinearLayout) findViewById(R.id.llBackground);
        forgotIdView = (TextView) findViewById(R.id.tvForgotId);
        forgotPwView = (TextView) findViewById(R.id.tvForgotPw);
        signupView = (TextView) findViewById(R.id.tvSignup);
        pwEditText = (EditText) findViewById(R.id.etPw);
        idEditText = (EditText) findViewById(R.id.etId);

        // Renders the sign-up label as HTML so it appears underlined.
        String unlockTxt = "<u>" + "Sign up" + "</u>";
        signupView.setText(Html.fromHtml(unlockTxt));
        // Taps on the background go to LoginHideKeyboardClickListener.
        content.setOnClickListener(new LoginHideKeyboardClickListener(this));

        errorView = (TextView) findViewById(R.id.tvErr);
        // The error label stays hidden until validation or setErrorState shows it.
        errorView.setVisibility(View.INVISIBLE);

        forgotIdView.setOnClickListener(new LoginClickListener(this));
        forgotPwView.setOnClickListener(new ForgotPasswordClickListener(this));
        signupView.setOnClickListener(new FindIdWebRequestListener(this));

        prefs = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
    }

    @Override
    protected void onDestroy() {
        // Clears only loginDialog and secondaryDialog, each skipped if null.
        super.onDestroy();
        if (loginDialog != null) {
            loginDialog.dismiss();
            loginDialog = null;
        }
        if (secondaryDialog != null) {
            secondaryDialog.dismiss();
            secondaryDialog = null;
        }
    }

    /**
     * Validates both fields before any network work; with both filled and a connection, it shows
     * loginDialog and starts the login request.
     */
    public void onLoginBtnClicked(View v) {
        final CommonUtils cu = new CommonUtils();
        // Ignores the click when isRepeatedTap reports it as a repeat.
        if (cu.isRepeatedTap()) return;

        AesCrypto aesEnc = new AesCrypto();
        enteredId = idEditText.getText().toString();
        enteredPw = pwEditText.getText().toString();

        errorView = (TextView) findViewById(R.id.tvErr);
        // Built on each click so its listeners exist before any reply arrives; this method never
        // shows it.
        errorDialog = new CpsCommonDialog(CPSLogin_Activity.this, "New Login Session", "You are logged in another device.", cancelClickListener, okClickListener, "Cancel", "OK");
        errorView.setText(getString(R.string.login_error));

        // Only one field is marked per click, because the password check is an else-if: ID "" with
        // password "abc" marks the ID field, ID "u1" with password "" marks the password field,
        // and both empty marks only the ID field.
        if (enteredId.length() == 0 || enteredPw.length() == 0) {
            if (enteredId.length() == 0) {
                idEditText.setBackgroundResource(R.drawable.xml_editview_err);
                idValid = false;
            } else if (enteredPw.length() == 0) {
                pwEditText.setBackgroundResource(R.drawable.xml_editview_err);
                pwValid = false;
            }
            errorView.setVisibility(View.VISIBLE);
        } else {
            loginCallback = new UserInfoResultCallback(this, cu, aesEnc);

            int networkCategory = cu.getNetworkType(getApplicationContext());
            // A network type above 0 counts as connected; otherwise a network error toast appears
            // and no request is sent.
            if (networkCategory > 0) {
                String devID = cu.getDeviceId2(getApplicationContext());
                loginDialog = LoadingDialog.createProgressDialog(CPSLogin_Activity.this, "", "", true, true, null);
                // Passes the raw ID and password to requestUrl_doLoginWithID along with the device
                // ID and version code; the reply goes to loginCallback.
                cu.requestUrl_doLoginWithID(CPSLogin_Activity.this, loginCallback, CPSCommon_JNI.getInstance().getWebURL(3), enteredId, enteredPw, devID, cu.getAppVersionCode(getApplicationContext()));
            } else {
                Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.com_err_networks), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Sends entry 12 of the stored userInfo string list as the ID, so the list must hold at least
     * 13 entries or get throws IndexOutOfBoundsException.
     */
    protected Map<String, String> buildUserInfoParams() {
        final Map<String, String> params = new HashMap<String, String>();
        CommonUtils cu = new CommonUtils();
        AesCrypto aesEnc = new AesCrypto();

        ArrayList<String> userInfo = cu.getStringListPreference(getApplicationContext(), "userInfo");
        String devID = cu.getDeviceId2(getApplicationContext());
        params.put("id", aesEnc.fromHexString(aesEnc.encryptString(userInfo.get(12))));
        params.put("devId", aesEnc.fromHexString(aesEnc.encryptString(devID)));
        params.put("version", aesEnc.fromHexString(aesEnc.encryptString(cu.getAppVersionCode(getApplicationContext()))));
        return params;
    }

    /**
     * Turns sourceText into bytes with fromHexString, passes them through encryptBytes and reads
     * the result as UTF-8; it returns null only on UnsupportedEncodingException, which the Java
     * platform rules out for UTF-8.
     */
    String decodeText(AesCrypto aesEnc, String sourceText) {
        String text = null;
        try {
            text = new String(aesEnc.encryptBytes(aesEnc.fromHexString(sourceText)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * true marks both input fields and shows the error label; false restores both fields and hides
     * the label.
     */
    void setErrorState(boolean error) {
        if (error) {
            idEditText.setBackgroundResource(R.drawable.xml_editview_err);
            pwEditText.setBackgroundResource(R.drawable.xml_editview_err);
            errorView.setVisibility(View.VISIBLE);
        } else {
            idEditText.setBackgroundResource(R.drawable.xml_editview);
            pwEditText.setBackgroundResource(R.drawable.xml_editview);
            errorView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Starts the lock service only when the setting is on and isLockServiceRunning reports it
     * stopped, so a running service is not started again.
     */
    void startLockServiceIfNeeded(CommonUtils cu) {
        if (SettingsFragment.isLockEnabled()) {
            if (!cu.isLockServiceRunning(this)) {
                cu.startLockService(getApplicationContext(), "start");
                Logger.logDebug("CPSLogin_Activity", "start Lock Service from mainActivity");
            }
        }
    }
}
