/*
 * Handles the Steam submit button. Repeated taps are ignored. While isLoading is set, or when
 * there is no network, the user gets a toast. Otherwise the static checkEmail validates the text
 * in the second child of orderRow. A valid email is stored in soEmail, createDialogs builds the
 * dialogs, and loadDialog is shown with a fixed line, a blank line and the selected point item's
 * text.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class SteamSubmitListener implements View.OnClickListener {
    final CPSStore_Steam_D4 activity;

    SteamSubmitListener(CPSStore_Steam_D4 activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (!this.activity.userPrefs.isRepeatedTap()) {
            if (CPSStore_Steam_D4.isLoading) {
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            } else if (this.activity.userPrefs.getNetworkType(this.activity.getApplicationContext()) > 0) {
                // The cast assumes orderRow's second child is an EditText; any other view type
                // throws ClassCastException.
                EditText emailText = (EditText) this.activity.orderRow.getChildAt(1);
                if (CPSStore_Steam_D4.checkEmail(this.activity, emailText.getText().toString())) {
                    this.activity.soEmail = emailText.getText().toString();
                    // createDialogs runs before loadDialog is used, so the lines below are added
                    // to the dialog it just built.
                    this.activity.createDialogs();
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
