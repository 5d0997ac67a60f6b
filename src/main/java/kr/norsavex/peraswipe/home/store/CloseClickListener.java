/*
 * Click handler that closes the CPSStore_Seven_D4 screen it was built with by calling finish on
 * it.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final CPSStore_Seven_D4 activity;
	CloseClickListener(CPSStore_Seven_D4 activity){
      this.activity = activity;
    }
    public void onClick(View v) {
    	activity.finish();
    }
  }
