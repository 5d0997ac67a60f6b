/*
 * Opens the login screen from the main activity when a clickable view is tapped. The Intent is
 * built with the application context, and the activity starts it.
 */
package kr.norsavex.peraswipe;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.login.CPSLogin_Activity;

class LoginClickListener implements View.OnClickListener {
	final CPSMain_Activity activity;
	
	LoginClickListener(CPSMain_Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (v.isClickable()) {
			Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_Activity.class);
			activity.startActivity(intent);
		}

	}
}
