/*
 * Handles the Garena submit button. Repeated taps are ignored. While loading is set, or when there
 * is no network, the user gets a toast. Otherwise the email in the second child of
 * orderConfirmationRow is validated. A valid email is stored on the activity, the dialogs are
 * rebuilt, and loadDialog is shown with a fixed text line, a blank line and the selected point
 * item's text.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class GarenaSubmitListener implements View.OnClickListener {
    final CPSStore_Garena_D4 activity;

    GarenaSubmitListener(CPSStore_Garena_D4 activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!this.activity.userPrefs.isRepeatedTap()) {
            if (CPSStore_Garena_D4.loading) {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            } else if (this.activity.userPrefs.getNetworkType(this.activity.getApplicationContext()) > 0) {
                // The cast assumes the row's second child is an EditText; any other view type
                // throws ClassCastException.
                EditText emailText = (EditText) this.activity.orderConfirmationRow.getChildAt(1);
                if (this.activity.validateEmail(emailText.getText().toString())) {
                    this.activity.email = emailText.getText().toString();
                    // initDialogs runs before loadDialog is touched, so the lines below are added
                    // to the dialog it prepared.
                    this.activity.initDialogs();
                    this.activity.loadDialog.show();
                    this.activity.loadDialog.addTextLine(this.activity.getString(R.string.load_dialog_load_v217_contents3));
                    this.activity.loadDialog.addTextLine("");
                    this.activity.loadDialog.addColoredTextLine(this.activity.pointItem.getText(), "", "15", "424242", "center");
                }
            } else {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
