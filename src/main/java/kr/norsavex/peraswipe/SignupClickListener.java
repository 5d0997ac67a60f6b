/*
 * Sends the signup request when a clickable view is tapped. Repeated taps are ignored, and a
 * missing network shows a toast. Otherwise it shows a loading dialog and posts buildRequestParams
 * through ApiClient. The reply goes to activity.responseHandler.
 */
package kr.norsavex.peraswipe;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class SignupClickListener implements View.OnClickListener {
	final CPSMain_Activity activity;
	
	SignupClickListener(CPSMain_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.isClickable()) {
			CommonUtils cu = new CommonUtils();
			
			// Returning early stops a rapid double tap from sending two requests and opening two
			// dialogs.
			if (cu.isRepeatedTap()) {
				return;
			}
			
			// A network type of 0 or less is treated as no connection.
			if (cu.getNetworkType(activity.getApplicationContext()) > 0) {
				// show loading indicator
				activity.progressDialog = LoadingDialog.createProgressDialog(activity, "", "", true, true, null);

				ApiClient api = new ApiClient(activity.getApplicationContext(), activity.responseHandler);
				api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(55), activity.buildRequestParams());
			} else {
				Toast toast = Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT);
				toast.show();
			}
		}
	}
}
