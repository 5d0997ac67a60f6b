/*
 * Starts an SMS load from CPSStore_SMS_D4 on a tap. Repeated taps are ignored, and a tap while a
 * load is sending only shows a toast. With a network connection, the click builds the dialogs and
 * shows the load dialog, which lists the selected item's name.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

/**
 * OnClickListener that starts the SMS load in CPSStore_SMS_D4.
 */
class SmsLoadClickListener implements View.OnClickListener {
    final CPSStore_SMS_D4 activity;

    SmsLoadClickListener(CPSStore_SMS_D4 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.preferences.isRepeatedTap()) {
            return;
        }
        // sending is static, so a load in progress blocks a new one from any instance of the
        // activity.
        if (CPSStore_SMS_D4.sending) {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            return;
        }

        if (activity.preferences.getNetworkType(activity
                .getApplicationContext()) > 0) {
            // createDialogs runs before loadDialog is touched, since every following line goes
            // through that field.
            activity.createDialogs();
            activity.loadDialog.show();
            activity.loadDialog.addTextLine(activity.getString(
                    R.string.load_dialog_load_v217_contents3));
            // The empty line leaves a blank row between the description and the centered item
            // name.
            activity.loadDialog.addTextLine("");
            activity.loadDialog.addColoredTextLine(activity.pointItem.getItemName(),
                    "", "15", "424242", "center");
        } else {
            Toast.makeText(activity.getApplicationContext(),
                    activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
        }
    }
}
