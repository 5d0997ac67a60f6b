/*
 * Handles the Lazada cash-out tap by passing several gates in order: a repeated tap, a request
 * already in flight, no network, and an invalid e-mail. Then it stores the e-mail, builds the
 * screen's dialogs and shows the confirmation dialog with the item title.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class LazadaSubmitClickListener implements View.OnClickListener {
    final CPSStore_Lazada_D4 lazadaStore;

    LazadaSubmitClickListener(CPSStore_Lazada_D4 activity) {
        this.lazadaStore = activity;
    }

    @Override
    public void onClick(View v) {
        // Repeated taps are dropped silently. Only the in-flight case gets a toast.
        if (lazadaStore.prefs.isRepeatedTap()) return;

        if (CPSStore_Lazada_D4.requesting) {
            Toast.makeText(lazadaStore.getApplicationContext(), lazadaStore.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
            return;
        }

        // Check the network connection.
        if (lazadaStore.prefs.getNetworkType(lazadaStore.getApplicationContext()) <= 0) {
            Toast.makeText(lazadaStore.getApplicationContext(), lazadaStore.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            return;
        }

        LinearLayout orderView = lazadaStore.orderView;
        // The e-mail field must be the second child, at index 1, of orderView.
        EditText emailInput = (EditText) orderView.getChildAt(1);

        String inputStr = emailInput.getText().toString();
        // isValidEmail returns false for an invalid address, and nothing else happens here.
        if (!lazadaStore.isValidEmail(inputStr)) {
            return;
        }

        lazadaStore.soEmail = emailInput.getText().toString();

        // Dialogs are rebuilt on each accepted tap, just before loadDialog is shown.
        lazadaStore.createDialogs();

        lazadaStore.loadDialog.show();
        lazadaStore.loadDialog.addTextLine(lazadaStore.getString(R.string.load_dialog_load_v217_contents3));
        lazadaStore.loadDialog.addTextLine("");
        lazadaStore.loadDialog.addColoredTextLine(lazadaStore.pointItem.getTitle(), "", "15", "424242", "center");
    }
}
