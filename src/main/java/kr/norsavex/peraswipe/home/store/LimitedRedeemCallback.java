/*
 * Handles the server reply to an item redemption request from CPSStore_Iflix. The progress dialog
 * is closed first. The reply is then either the ErrServer marker from the network layer or a JSON
 * array whose first object carries a result code. An ok result opens CPSStore_Iflix_D3 with the
 * activity's pointItem, and the known error codes show matching toasts or open the version update
 * screen.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class LimitedRedeemCallback implements ResultCallback {
	final CPSStore_Iflix activity;
	LimitedRedeemCallback(CPSStore_Iflix activity){
		this.activity = activity;
	}
	
	@Override
	public void onFinished() {
	}

	@Override
	public void onResult(String string) {
		// The dialog is dismissed and cleared on every reply, so the spinner that
		// RedeemClickListener started does not stay up whatever the outcome.
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		
		Logger.logDebug("CPSStore_Iflix", "[limitedRedeemCB] res : "+string);
		
		// This uses contains, not equals, so any reply text that holds this marker is treated as a
		// server error.
		if(string.contains("ErrServer")){
			try{
					Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
			} catch(NullPointerException e){
					e.printStackTrace(); 
			}
			
		}else{
			try {
				JSONArray jsonArray = new JSONArray(string);
				// A first object with no result field, or a null one, falls through with no toast
				// and no navigation.
				if(!jsonArray.getJSONObject(0).isNull("result")){
					if (jsonArray.getJSONObject(0).getString("result").equals("ok")) {
						Intent cps_intent = new Intent(activity.getApplicationContext(), CPSStore_Iflix_D3.class);
						cps_intent.putExtra("pointItem", activity.pointItem);
						activity.startActivity(cps_intent);
					}else if(jsonArray.getJSONObject(0).getString("result").equals("E302")){
						String max = jsonArray.getJSONObject(0).getString("max"); //retrieve the maximum value
						
						String ms1 = "You've reached the daily redemption limit";
						// Example: max "15000" has more than three characters, so it becomes
						// "15,000", grouped by the default locale; "500" is left as it is.
						if(max.length() > 3)
							max = String.format("%,d", Integer.parseInt(max));
						
						String ms2 = " points. Please try again tomorrow";
						// Example: with max "15000" the toast reads: You've reached the daily
						// redemption limit of 15,000 points. Please try again tomorrow.
						max = ms1 + " of " + max + ms2 + ".";
						
						Toast.makeText(activity.getApplicationContext(),  max, Toast.LENGTH_LONG).show();
						
					} else if(jsonArray.getJSONObject(0).getString("result").equals("E4")){
						Logger.logDebug("CPSStore_Iflix", "Old version is in use.");
						//When you got E4 from server, it means that you are using old version.
						Intent version_active = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
						activity.startActivity(version_active);
					} else if(jsonArray.getJSONObject(0).getString("result").equals("E308")){
						Toast.makeText(activity.getApplicationContext(),  ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E308"), Toast.LENGTH_LONG).show();
					} else if(jsonArray.getJSONObject(0).getString("result").equals("E309")){
						// E309 uses the service-aware message lookup with 9, the same call
						// RedeemClickListener makes when the store is disabled.
						Toast.makeText(activity.getApplicationContext(),  ErrorMessages.getInstance().getErrorMessageWithService(activity.getApplicationContext(), "E309", 9), Toast.LENGTH_LONG).show();
					} else if(jsonArray.getJSONObject(0).getString("result").equals("E310")){
						Toast.makeText(activity.getApplicationContext(),  ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E310"), Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(activity.getApplicationContext(),  ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
					}
				}
			} catch (NullPointerException e) {
				// A reply that is not a JSON array, an empty array, or a first element that is not
				// an object ends up here: it is only printed, no toast is shown, and the progress
				// dialog is already gone.
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
