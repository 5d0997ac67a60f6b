/*
 * Click handler for the CPSStore_Seven_D4 order confirmation. After the same repeated-tap,
 * in-progress and network guards as the load flow, it reads the email from the order view. When
 * validateEmail accepts it, the email is stored in soEmail and the load dialog is shown with the
 * item title.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class SevenConfirmClickListener implements View.OnClickListener {
	final CPSStore_Seven_D4 activity;
	SevenConfirmClickListener(CPSStore_Seven_D4 activity){
	      this.activity = activity;
	}
	public void onClick(View v) {
		if(activity.userInfoStore.isRepeatedTap() == true){
			return;
		}
    	
    	// sendingInProgress is the static flag that SevenOtpCallback clears when an attempt ends.
    	if(CPSStore_Seven_D4.sendingInProgress){
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(activity.userInfoStore.getNetworkType(activity.getApplicationContext()) > 0) {
			//find the email
			EditText editor = (EditText) activity.orderConfirmView.getChildAt(1);
			// An invalid email stops here, with no toast from this handler.
			if(activity.validateEmail(editor.getText().toString()) == true){
				activity.soEmail = editor.getText().toString();
				
				activity.createDialogs(); //re-create dialogs
				
				activity.loadDialog.show();
	    		
	    		activity.loadDialog.addTextLine(activity.getString(R.string.load_dialog_load_v217_contents3));
	    		activity.loadDialog.addTextLine("");
	    		activity.loadDialog.addColoredTextLine(activity.pointItem.getTitle(), "", "15", "424242", "center");
			}
			
		} else {
			Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
		}
    }
  }
