/*
 * Click handler that starts the CPSStore_Load_D4 load flow by showing the load confirmation dialog
 * with the current pointItem title. It rejects repeated taps, taps while a load is running, and
 * taps with no network.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class LoadStartClickListener implements View.OnClickListener {
    final CPSStore_Load_D4 activity;
    LoadStartClickListener(CPSStore_Load_D4 activity){
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Checked first, so a double tap is dropped silently before any toast.
        if(activity.prefs.isRepeatedTap()){
            return;
        }

        // paused is the shared static flag that LoadOtpCallback clears when a load attempt ends.
        if(CPSStore_Load_D4.paused){
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            return;
        }

        // A network type of zero or less counts as no connection.
        if(activity.prefs.getNetworkType(activity.getApplicationContext()) > 0){

            activity.initDialogs();

            activity.loadDialog.show();

            activity.loadDialog.addTextLine(activity.getString(R.string.load_dialog_load_v217_contents3));
            activity.loadDialog.addTextLine("");
            activity.loadDialog.addColoredTextLine(activity.pointItem.getTitle(), "", "15", "424242", "center");

        }else{
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
        }
    }
}
