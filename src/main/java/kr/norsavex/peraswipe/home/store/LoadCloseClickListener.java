/*
 * Click handler that closes the CPSStore_Load_D4 screen it was built with by calling finish on it.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class LoadCloseClickListener implements View.OnClickListener {
final CPSStore_Load_D4 activity;
LoadCloseClickListener(CPSStore_Load_D4 activity){
      this.activity = activity;
    }
    public void onClick(View v) {
      activity.finish();
    }
  }
