/*
 * Click handler that dismisses the notify dialog, finishes the CPSStore_Seven_D4 screen, then
 * calls finish on every activity listed in CommonConfig.activeActivities.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

import kr.norsavex.peraswipe.common.CommonConfig;

class ExitClickListener implements View.OnClickListener {
	final CPSStore_Seven_D4 activity;
	ExitClickListener(CPSStore_Seven_D4 activity){
      this.activity = activity;
    }
	public void onClick(View v) {
		if(activity.notifyDialog != null){ 
			activity.notifyDialog.dismiss();	
			// Nulling the field stops a later null check from dismissing the same dialog again.
			activity.notifyDialog = null; 
		}
		
		activity.finish();
		
		//finish all the active activities then
		for(int i=0; i<CommonConfig.activeActivities.size(); i++){
			CommonConfig.activeActivities.get(i).finish();
		}
	}		
}
