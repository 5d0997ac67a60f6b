/*
 * Click handler for the email submit button. It ignores rapid repeated taps, refuses while a
 * request is pending and requires a network. When the email in the row's second child passes
 * validation, it stores the email, builds the dialogs and shows the load dialog with a prompt
 * line, a blank line and the chosen item's text.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class SodexoSubmitClickListener implements View.OnClickListener {
    final CPSStore_Sodexo_D4 store;

    SodexoSubmitClickListener(CPSStore_Sodexo_D4 sodexo) {
        this.store = sodexo;
    }

    @Override
    public void onClick(View v) {
        if (!store.prefs.isRepeatedTap()) {
            if (CPSStore_Sodexo_D4.requestPending) {
                Toast.makeText(store.getApplicationContext(), store.getString(R.string.load_on_going), Toast.LENGTH_SHORT).show();
                return;
            }

            if (store.prefs.getNetworkType(store.getApplicationContext()) > 0) {
                // Child 1 of emailRow must be an EditText, otherwise the cast throws
                // ClassCastException.
                EditText emailText = (EditText) store.emailRow.getChildAt(1);
                // An invalid email does nothing here, and no message is shown.
                if (store.isValidEmail(emailText.getText().toString())) {
                    store.email = emailText.getText().toString();

                    // create dialogs
                    store.createDialogs();

                    store.loadDialog.show();
                    store.loadDialog.addTextLine(store.getString(R.string.load_dialog_load_v217_contents3));
                    store.loadDialog.addTextLine("");
                    store.loadDialog.addColoredTextLine(store.pointItem.getDisplayText(), "", "15", "424242", "center");
                }
            } else {
                Toast.makeText(store.getApplicationContext(), store.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
