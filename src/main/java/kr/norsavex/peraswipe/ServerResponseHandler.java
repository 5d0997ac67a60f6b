/*
 * Handles the server's reply to the signup request. It first dismisses the loading dialog, then
 * maps the reply to an action. A reply of "ok" opens CPSLogin_AGM, and E7 and E11 show their own
 * messages. Everything else falls back to the E1 message.
 */
package kr.norsavex.peraswipe;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.ResultCallback;
import kr.norsavex.peraswipe.login.CPSLogin_AGM;

import org.json.JSONException;
import org.json.JSONObject;

class ServerResponseHandler implements ResultCallback {
	final CPSMain_Activity activity;
	
	ServerResponseHandler(CPSMain_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onResult(String response) {
		// Setting the field to null also lets a later reply skip the dismiss step safely.
		if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}

		// The marker is matched anywhere in the raw text before any JSON parsing, so a reply
		// containing "ErrServer" never reaches the parser.
		if (response.contains("ErrServer")) {
			Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jobj = new JSONObject(response);
				// A missing result key throws JSONException, which shows the E1 message.
				if (jobj.getString("result").isEmpty()) {
					Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
				} else if (jobj.getString("result").equals("ok")) {
					// intent to AGM
					Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_AGM.class);
					activity.startActivity(intent);
				} else if (jobj.getString("result").equals("E7")) {
					Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E7"), Toast.LENGTH_SHORT).show();
				} else if (jobj.getString("result").equals("E11")) {
					Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E11"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// Parse failures are logged and the E1 message is shown.
				e.printStackTrace();
				Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void onFinished() {
	}
}
