/*
 * Handles the server reply to the OTP step of the CPSStore_Load_D4 flow. An ErrServer marker shows
 * the failure dialog; otherwise the first object of a JSON array is checked. A missing result
 * wipes local state and closes the app's task. An ok result turns the returned seed into an OTP
 * and sends the load request. E5, E4 or any other code reports back to the user.
 * LoadStartClickListener uses the static paused flag to block new taps, and it stays set only
 * after ok and after a null reply.
 */
package kr.norsavex.peraswipe.home.store;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.Toast;

import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CPSCommon_Version_Update;
import kr.norsavex.peraswipe.common.CommonConfig;
import kr.norsavex.peraswipe.common.ErrorMessages;
import kr.norsavex.peraswipe.common.Logger;
import kr.norsavex.peraswipe.common.ResultCallback;

import org.json.JSONArray;
import org.json.JSONException;

class LoadOtpCallback implements ResultCallback {
	final CPSStore_Load_D4 activity;
	LoadOtpCallback(CPSStore_Load_D4 activity){
		this.activity = activity;
	}
		@Override
		public void onResult(String string) {
			if(string == null){ // 서버메시지가 null이면, 
	    		// A null reply returns at once and leaves paused as it was.
	    		return;
	    	}
	    	
	    	if(string.contains("ErrServer")){
	    		// Unlike SevenOtpCallback, this flow closes the notify dialog before the failure
	    		// dialog is shown.
	    		activity.dismissNotifyDialog();
	    		
	    		// paused is reset on every error; the failure dialog is shown only when it exists
	    		// and the activity is still running.
	    		CPSStore_Load_D4.paused = false;
	    		if(activity.failedDialog != null && !activity.isFinishing()){
		    		activity.failedDialog.show();
					activity.failedDialog.addColoredTextLine("[ERR#890]","","10","black","center"); 
	    		}
	    	} else {
	    		// 서버 응답 처리.
	    		try {
					
					JSONArray jsonArray = new JSONArray(string);
					
					// With no result field, the lock service is stopped, the notification with id
					// CommonConfig.productIds[1] is cancelled, all default preferences are
					// cleared, and every activity in the task is finished.
					if(jsonArray.getJSONObject(0).isNull("result")){
						CPSStore_Load_D4.paused = false;
						NotificationManager notifyMgr = (NotificationManager) activity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
						activity.prefs.stopLockService(activity.getApplicationContext());
						notifyMgr.cancel(CommonConfig.productIds[1]); // cancel noti
						
						//remove all entities
						SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
						edit.clear();
				        // commit writes synchronously, so the cleared preferences are stored
				        // before finishAffinity closes the screens.
				        edit.commit();
				        
				        Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E2"), Toast.LENGTH_SHORT).show();
						
						android.support.v4.app.ActivityCompat.finishAffinity(activity);
						
					} else if (jsonArray.getJSONObject(0).getString("result").equals("ok")) {
						
						// OTP seed 와 OTP를 이용하여, 전송 시작에 필요한 파라미터를 설정한다.
						String otpSeedStr = jsonArray.getJSONObject(0).getString("otp");
						// The OTP is computed natively from the seed the server returned, and only
						// the OTP is passed on to sendLoadRequest.
						String OTPStr = CPSCommon_JNI.getInstance().getOTP(otpSeedStr);
						
						// paused is not cleared here, so start taps stay blocked after this point.
						activity.sendLoadRequest(activity.getApplicationContext(), activity.smsListener, CPSCommon_JNI.getInstance().getWebURL(10), OTPStr); 
					}  else if (jsonArray.getJSONObject(0).getString("result").equals("E5")) {
						CPSStore_Load_D4.paused = false;
						Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E5"), Toast.LENGTH_SHORT).show();
					} else if(jsonArray.getJSONObject(0).getString("result").equals("E4")){
						CPSStore_Load_D4.paused = false;
						// when old version
						Logger.logDebug("CPSStore_Load_D4", "Old version is in use.");
						//When you got E4 from server, it means that you are using old version.
						Intent version_active = new Intent(activity.getApplicationContext(), CPSCommon_Version_Update.class);
						activity.startActivity(version_active);		
					}  else {
						CPSStore_Load_D4.paused = false;
						// result undefined.
						Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessage(activity.getApplicationContext(), "E1"), Toast.LENGTH_SHORT).show();
					}
	    		} catch (JSONException e1) {
	    			// A reply that is not a JSON array, an empty array, or a first element that is
	    			// not an object lands here, so the flag is still cleared.
	    			CPSStore_Load_D4.paused = false;
	    			e1.printStackTrace();
	    		}
	    	}
		}

		@Override
		public void onFinished() {
		}

}
