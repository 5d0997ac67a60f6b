/*
 * Runs the account-deletion screen. onCreate binds eight reason choices and reads the user id and
 * password from indexes 12 and 13 of the stored "userInfo" list. On submit, a reason must be
 * chosen. Its label text, or the free-text entry, becomes selectedReason, and a confirmation
 * dialog opens. Listener objects made in field initialisers receive this activity and handle the
 * dialog buttons. Other code can build the password and deleted dialogs through showPasswordDialog
 * and showDeletedDialog. deleteLocalData wipes local state, and buildRequestParams packs the
 * encrypted id, device id and version together with the plain reason.
 */
package kr.norsavex.peraswipe.home;

import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CpsCommonDialog;
import kr.norsavex.peraswipe.common.LoadingDialog;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

public class CPSHome_DeleteAccount extends AppCompatActivity
{
	RadioGroup reasonGroup;

	RadioButton reason1Radio;
	RadioButton reason2Radio;
	RadioButton reason3Radio;
	RadioButton reason4Radio;
	RadioButton reason5Radio;
	RadioButton reason6Radio;
	RadioButton reason7Radio;
	RadioButton otherReasonRadio;

	TextView reason1Text;
	TextView reason2Text;
	TextView reason3Text;
	TextView reason4Text;
	TextView reason5Text;
	TextView reason6Text;
	TextView reason7Text;
	EditText otherReasonEdit;

	TextView whyErrorView;
	TextView backLabel;
	Button cancelButton;

	public CpsCommonDialog confirmDialog;
	public CpsCommonDialog passwordDialog;
	public CpsCommonDialog deletedDialog;

	/**
	 * Set on each submit and read later by buildRequestParams; it stays "" until a reason is
	 * picked.
	 */
	String selectedReason = "";
	String userId = "";
	String extraInfo = "";
	String savedPassword = "";

	LoadingDialog progressDialog = null;

	public CPSHome_DeleteAccount() {}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cpshome_da);

		reason1Radio = (RadioButton)findViewById(R.id.rd1);
		reason2Radio = (RadioButton)findViewById(R.id.rd2);
		reason3Radio = (RadioButton)findViewById(R.id.rd3);
		reason4Radio = (RadioButton)findViewById(R.id.rd4);
		reason5Radio = (RadioButton)findViewById(R.id.rd5);
		reason6Radio = (RadioButton)findViewById(R.id.rd6);
		reason7Radio = (RadioButton)findViewById(R.id.rd7);

		otherReasonRadio = (RadioButton)findViewById(R.id.rd8);

		reason1Text = (TextView)findViewById(R.id.tvReason1);
		reason2Text = (TextView)findViewById(R.id.tvReason2);
		reason3Text = (TextView)findViewById(R.id.tvReason3);
		reason4Text = (TextView)findViewById(R.id.tvReason4);
		reason5Text = (TextView)findViewById(R.id.tvReason5);
		reason6Text = (TextView)findViewById(R.id.tvReason6);
		reason7Text = (TextView)findViewById(R.id.tvReason7);

		otherReasonEdit = (EditText)findViewById(R.id.etReason8);

		CommonUtils commonUtil = new CommonUtils();
		ArrayList<String> arrUserInfo = commonUtil.getStringListPreference(this, "userInfo");
		// Index 12 holds the id sent to the server; index 13 holds the stored password, kept in
		// savedPassword.
		userId = arrUserInfo.get(12);
		savedPassword = arrUserInfo.get(13);

		backLabel = (TextView)findViewById(R.id.tvBefore);
		backLabel.setOnClickListener(new DeleteAccountBackClickListener(this));

		cancelButton = (Button)findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new DeleteAccountCloseClickListener(this));
	}

	public void onDeleteSubmitClicked(View v)
	{
		reasonGroup = (RadioGroup)findViewById(R.id.rgWhy);

		whyErrorView = (TextView)findViewById(R.id.tvWhyErr);

		// Built on every submit; its message continues in the lines added after show below.
		confirmDialog = new CpsCommonDialog(this, "Delete Account", "- Your points and account information will be", cancelListener, okListener, "Cancel", "OK");

		// RadioGroup reports -1 when no button is checked; then only the error text appears and no
		// dialog opens.
		if (reasonGroup.getCheckedRadioButtonId() == -1)
		{
			whyErrorView.setVisibility(View.VISIBLE);
		}
		else
		{
			whyErrorView.setVisibility(View.INVISIBLE);

			if (reasonGroup.getCheckedRadioButtonId() == reason1Radio.getId())
			{
				selectedReason = reason1Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == reason2Radio.getId())
			{
				selectedReason = reason2Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == reason3Radio.getId())
			{
				selectedReason = reason3Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == reason4Radio.getId())
			{
				selectedReason = reason4Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == reason5Radio.getId())
			{
				selectedReason = reason5Text.getText().toString();
			}
			else if (this.reasonGroup.getCheckedRadioButtonId() == this.reason6Radio.getId())
			{
				selectedReason = reason6Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == reason7Radio.getId())
			{
				selectedReason = reason7Text.getText().toString();
			}
			else if (reasonGroup.getCheckedRadioButtonId() == otherReasonRadio.getId())
			{
				// An empty free-text reason is sent as "-" so the reason value is never empty.
				selectedReason = otherReasonEdit.getText().toString();

				if (selectedReason.equals("")) {
					selectedReason = "-";
				}
			}
			confirmDialog.show();
			confirmDialog.addStyledTextLine("deleted permanently.", "");
			confirmDialog.addStyledTextLine("", "");
			confirmDialog.addStyledTextLine("Do you wish to continue?", "");
		}
	}

	/**
	 * Field initialisers run before onCreate, so these listeners exist by the time the dialogs are
	 * built and hold a reference to this activity.
	 */
	private View.OnClickListener okListener = new DeleteConfirmClickListener(this);
	private View.OnClickListener cancelListener = new DeleteAccountDismissClickListener(this);
	private View.OnClickListener passwordSubmitListener = new DeleteAccountConfirmListener(this);
	private View.OnClickListener passwordCancelListener = new DeleteAccountCancelListener(this);
	private View.OnClickListener deletedOkListener = new DeleteAccountDoneListener(this);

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

	public void showPasswordDialog()
	{
		passwordDialog = new CpsCommonDialog(this, "Enter Password", "Please enter your password to delete", passwordCancelListener, passwordSubmitListener, "Cancel", "SUBMIT");
	}

	public void showDeletedDialog()
	{
		deletedDialog = new CpsCommonDialog(this, "Account Deleted", "Thank you for using PERA SWIPE.", deletedOkListener, "OK");
	}

	// Removes the app's local files (except native libraries), stops the lock service,
	// cancels its notification and clears the default preferences.
	public void deleteLocalData()
	{
		// The parent of the cache directory is the app's private data directory; each entry in it
		// except "lib" is deleted.
		File dir = getCacheDir();
		File cacheDir = new File(dir.getParent());

		if (cacheDir.exists())
		{
			String[] children = cacheDir.list();
			for (String child : children) {
				if (!child.equals("lib"))
				{
					deleteRecursively(new File(cacheDir, child));
				}
			}
		}
		CommonUtils commonUtil = new CommonUtils();

		NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
		commonUtil.stopLockService(getApplicationContext());
		// The notification id used is the second entry of CommonConfig.productIds.
		notificationManager.cancel(CommonConfig.productIds[1]);

		SharedPreferences defaultPref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor pref = defaultPref.edit();

		// clear removes every key of the default preferences, and commit writes that at once.
		pref.clear();
		pref.commit();
	}

	/**
	 * Deletes children before the directory itself, because File.delete fails on a non-empty
	 * directory. The result is true only if every delete succeeded, and a null file counts as
	 * success. Each recursive call is evaluated before && res, so one failing child still lets the
	 * rest be tried; e.g. two children where the first fails gives false, with the second still
	 * deleted.
	 */
	public static boolean deleteRecursively(File file)
	{
		boolean res = true;
		if (file != null)
		{
			if (file.isDirectory())
			{
				String[] children = file.list();
				for (int i = 0; i < children.length; i++)
				{
					res = (deleteRecursively(new File(file, children[i]))) && (res);
					Logger.logDebug("CPSHome_DeleteAccount", "children:" + children[i]);
				}
				// file.delete() is on the left of &&, so the directory removal is always
				// attempted, even after a child failed.
				res = (file.delete()) && (res);
			}
			else
			{
				res = file.delete();
				Logger.logDebug("CPSHome_DeleteAccount", "deleteall:" + res);
			}
		}
		return res;
	}

	protected Map<String, String> buildRequestParams()
	{
		Map<String, String> urlParams;
		urlParams = new HashMap();
		CommonUtils commonUtil = new CommonUtils();
		AesCrypto aesCrypto = new AesCrypto();

		// The device id comes from getDeviceId2 here, not from the stored "userInfo" list.
		String imei = commonUtil.getDeviceId2(getApplicationContext());

		byte[] sID = aesCrypto.encryptString(userId);
		byte[] sDeviceID = aesCrypto.encryptString(imei);
		// Unlike the other values, the reason is sent as plain text without encryption.
		String sDeleteReason = selectedReason;
		byte[] sAppVersionCode = aesCrypto.encryptString(commonUtil.getAppVersionCode(getApplicationContext()));

		urlParams.put("id", aesCrypto.fromHexString(sID));
		urlParams.put("devId", aesCrypto.fromHexString(sDeviceID));
		urlParams.put("reason", sDeleteReason);
		urlParams.put("version", aesCrypto.fromHexString(sAppVersionCode));

		return urlParams;
	}

	ResultCallback responseListener = new DeleteAccountCallback(this);
}
