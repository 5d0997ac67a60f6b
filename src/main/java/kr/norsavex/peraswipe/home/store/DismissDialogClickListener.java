/*
 * Click handler that dismisses the CPSStore_Load_D4 notReceivedDialog if one is set.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
final CPSStore_Load_D4 activity;
DismissDialogClickListener(CPSStore_Load_D4 activity){
    this.activity = activity;
  }
    public void onClick(View v) {
      if(activity.notReceivedDialog != null){
      	activity.notReceivedDialog.dismiss(); 
      	// Clearing the field makes the null check fail on a later tap, so a second tap does
      	// nothing.
      	activity.notReceivedDialog = null; 
      }
    }
  }
