/*
 * Key handler for the Steam D3 phone field that hides the soft keyboard when Enter is pressed.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SteamEnterKeyListener implements View.OnKeyListener {
    final CPSStore_Steam_D3 store;

    SteamEnterKeyListener(CPSStore_Steam_D3 steamD3) {
        store = steamD3;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
            InputMethodManager imm = (InputMethodManager) store.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(store.phoneInput.getWindowToken(), 0);
            // Returning true consumes the Enter key-down. Every other key returns false and is
            // handled as usual.
            return true;
        }
        return false;
    }
}
