/*
 * Lets the user change their password. Each of the three fields gets an input filter that rejects
 * any chunk with characters outside the allowed set. The current password to compare against comes
 * from the "newPw" intent extra, or else from index 13 of the stored "userInfo" list. On submit,
 * each field is checked in turn and its border and error text are updated. Only when all three
 * pass and a network is present does it show a loading dialog and post AES-encrypted parameters to
 * the web URL at index 20. The reply goes to a ChangePwResponseHandler held in a field.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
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
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSHome_ChangePw extends AppCompatActivity
{
	EditText currentPwEdit;
	EditText newPwEdit;
	EditText confirmPwEdit;

	TextView pwErrorView;
	TextView newPwErrorView;
	TextView backLabel;

	/**
	 * These flags are recomputed on every submit; the request is sent only when all three are
	 * true.
	 */
	boolean currentPwValid = false;
	boolean newPwValid = false;
	boolean confirmPwValid = false;

	String savedPassword = "";

	LoadingDialog progressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_changepw);

		currentPwEdit = (EditText)findViewById(R.id.etPassword);
		newPwEdit = (EditText)findViewById(R.id.etNewPassword);
		confirmPwEdit = (EditText)findViewById(R.id.etNewPasswordCon);

		currentPwEdit.setFilters(new InputFilter[] { new EnglishInputFilter() });
		newPwEdit.setFilters(new InputFilter[] { new EnglishInputFilter() });
		confirmPwEdit.setFilters(new InputFilter[] { new EnglishInputFilter() });

		Intent intent = getIntent();
		// When the extra is missing this is null, and TextUtils.isEmpty treats null the same as
		// "".
		savedPassword = intent.getStringExtra("newPw");

		if (TextUtils.isEmpty(savedPassword))
		{
			// Fall back to the password stored in the user info preference
			CommonUtils commonUtil = new CommonUtils();
			ArrayList<String> arrUserInfo = commonUtil.getStringListPreference(getApplicationContext(), "userInfo");
			savedPassword = arrUserInfo.get(13);
		}

		backLabel = (TextView) findViewById(R.id.tvBefore);
		backLabel.setOnClickListener(new ChangePwCloseClickListener(this));
	}

	protected class EnglishInputFilter implements InputFilter
	{
		public EnglishInputFilter() {}

		@Override
		public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend)
		{
			// The range !-_ covers every ASCII character from '!' to '_', so digits, upper-case
			// letters and symbols such as @, [ and ^ pass along with a-z.
			String filtering = "^[!-_a-zA-Z0-9]+$";

			Pattern ps = Pattern.compile(filtering);

			// Returning "" drops the whole inserted chunk, e.g. pasting "ab~" inserts nothing
			// because '~' is outside the set; returning s keeps it as typed.
			if (!s.equals("") && !ps.matcher(s).matches())
			{
				Toast.makeText(getApplicationContext(), "Only English, numbers, _, and - can be entered.", Toast.LENGTH_SHORT).show();
				return "";
			}
			return s;
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Dismissing here keeps the loading dialog from outliving its activity's window.
		if (progressDialog != null)
		{
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	public void onSubmitClicked(View v)
	{
		pwErrorView = (TextView) findViewById(R.id.tvPwErr);
		newPwErrorView = (TextView) findViewById(R.id.tvNewPwErr);

		String currentPassword = currentPwEdit.getText().toString();

		String password = savedPassword;

		CommonUtils commonUtil = new CommonUtils();

		// The length is checked before the value, so a 5-character entry gets the 8-16 length
		// message even if it is wrong.
		if ((currentPassword.length() < 8) || (currentPassword.length() > 16))
		{
			currentPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			pwErrorView.setText(getText(R.string.new_password_error_8));
			pwErrorView.setVisibility(View.VISIBLE);

			currentPwValid = false;
		}
		else if (!currentPassword.equals(password))
		{
			currentPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			pwErrorView.setText(getString(R.string.com_pw_incorrect));
			pwErrorView.setVisibility(View.VISIBLE);

			currentPwValid = false;
		}
		else
		{
			currentPwEdit.setBackgroundResource(R.drawable.xml_editview);

			pwErrorView.setVisibility(View.INVISIBLE);
			currentPwValid = true;
		}

		if (newPwEdit.getText().toString().length() == 0)
		{
			newPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			newPwErrorView.setText(getText(R.string.new_password_error_Noinput));
			newPwErrorView.setVisibility(View.VISIBLE);

			newPwValid = false;
		}
		else if (newPwEdit.getText().toString().matches("^[0-9]*$"))
		{
			newPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			newPwErrorView.setText(getText(R.string.new_password_error_one_alpha));
			newPwErrorView.setVisibility(View.VISIBLE);

			newPwValid = false;
		}
		else if ((newPwEdit.getText().toString().length() > 0) && (newPwEdit.getText().toString().length() < 8) || (newPwEdit.getText().toString().length() > 16))
		{
			newPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			newPwErrorView.setText(getText(R.string.new_password_error_8));
			newPwErrorView.setVisibility(View.VISIBLE);

			newPwValid = false;
		}
		else if (newPwEdit.getText().toString().matches("^[A-Za-z]*$"))
		{
			newPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			newPwErrorView.setText(getText(R.string.new_password_error_one_numeric));
			newPwErrorView.setVisibility(View.VISIBLE);

			newPwValid = false;
		}
		else
		{
			newPwEdit.setBackgroundResource(R.drawable.xml_editview);
			newPwErrorView.setVisibility(View.INVISIBLE);

			newPwValid = true;
		}

		// On a mismatch the text is replaced only when the new password passed, so an earlier
		// new-password error stays on screen.
		if (!newPwEdit.getText().toString().equals(confirmPwEdit.getText().toString()))
		{
			confirmPwEdit.setBackgroundResource(R.drawable.xml_editview_err);
			if (newPwValid)
			{
				newPwErrorView.setText(getText(R.string.confirm_password_not_same));
			}
			newPwErrorView.setVisibility(View.VISIBLE);

			confirmPwValid = false;
		}
		else
		{
			confirmPwEdit.setBackgroundResource(R.drawable.xml_editview);
			// This can hide an error set above, so the next check shows it again whenever either
			// of the new-password checks failed.
			newPwErrorView.setVisibility(View.INVISIBLE);

			confirmPwValid = true;
		}

		if ((!newPwValid) || (!confirmPwValid))
		{
			newPwErrorView.setVisibility(View.VISIBLE);
		}

		if ((currentPwValid) && (newPwValid) && (confirmPwValid))
		{
			// A type of 0 or below is treated as no network and only shows the E1 message.
			int type = commonUtil.getNetworkType(getApplicationContext());

			if (type > 0)
			{
				// Kept in a field so onDestroy can dismiss it.
				progressDialog = LoadingDialog.createProgressDialog(this, "", "", true, true, null);

				ApiClient apiClient = new ApiClient(getApplicationContext(), this.responseListener);

				String webURL = CPSCommon_JNI.getInstance().getWebURL(20);

				Map<String, String> postParams = buildRequestParams();
				apiClient.sendRequest(webURL, postParams);
			}
			else
			{
				Toast.makeText(getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Reads the id (index 12) and device id (index 14) from "userInfo". It encrypts them along
	 * with the new password and the app version code, then turns each result into a String with
	 * fromHexString before putting it in the map.
	 */
	protected Map<String, String> buildRequestParams()
	{
		Map<String, String> urlParams;
		urlParams = new HashMap();
		CommonUtils commonUtil = new CommonUtils();
		AesCrypto aesCrypto = new AesCrypto();

		ArrayList<String> arrUserInfo = commonUtil.getStringListPreference(getApplicationContext(), "userInfo");

		String ID = arrUserInfo.get(12).toString();
		String newPW = newPwEdit.getText().toString();

		byte[] sID = aesCrypto.encryptString(ID);
		byte[] sDeviceID = aesCrypto.encryptString(arrUserInfo.get(14).toString());
		byte[] sNewPW = aesCrypto.encryptString(newPW);
		byte[] sAppVersionCode = aesCrypto.encryptString(commonUtil.getAppVersionCode(getApplicationContext()));

		urlParams.put("id", aesCrypto.fromHexString(sID));
		urlParams.put("devId", aesCrypto.fromHexString(sDeviceID));
		urlParams.put("newpw", aesCrypto.fromHexString(sNewPW));
		urlParams.put("version", aesCrypto.fromHexString(sAppVersionCode));

		return urlParams;
	}


	/**
	 * Set when the field is initialised, before onCreate runs, so it is ready when onSubmitClicked
	 * builds the ApiClient.
	 */
	private ResultCallback responseListener = new ChangePwResponseHandler(this);
}
