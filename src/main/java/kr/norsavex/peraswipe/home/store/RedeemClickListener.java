/*
 * Click handler for one store item on CPSStore_Iflix. It checks that the store is enabled, that
 * the balance covers the item at this position and that a network is present. It then updates the
 * user's points, shows a progress dialog and sends the item request, whose reply goes to
 * activity.callback.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.ErrorMessages;

class RedeemClickListener implements View.OnClickListener {
final CPSStore_Iflix activity;
final int position;
final String productId;
RedeemClickListener(CPSStore_Iflix activity, int p, String id){
	this.activity = activity;
    this.position = p;
    this.productId = id;
  }
  public void onClick(View v) {
	  if(activity.isEnabled == false){
			Toast.makeText(activity.getApplicationContext(), ErrorMessages.getInstance().getErrorMessageWithService(activity.getApplicationContext(), "E309", 9), Toast.LENGTH_LONG).show();
			return;
		}
		
		// When the balance is too low, this handler shows nothing.
		if(activity.hasEnoughBalance(position)) {
    		if(activity.userPrefs.getNetworkType(activity.getApplicationContext()) > 0){
	    		// The points are updated before the request is sent, not after the server replies.
	    		activity.updateUserPoint(productId, position);
	    		activity.progressDialog = activity.progressDialog.createProgressDialog(activity, "", "", true, true, null);
	    		// productId must be a decimal integer string, because parseInt throws otherwise.
	    		activity.sendItemRequest(activity.getApplicationContext(), Integer.parseInt(productId), activity.callback, CPSCommon_JNI.getInstance().getWebURL(49));
	    	} else {
    			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
    		}	
    	}
    }
  }
