/*
 * Click handler that hides the soft keyboard, using the window token of the clicked view.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    HideKeyboardListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) this.parent.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view attached to the same window as the input field gives a usable token, so the
        // clicked view serves here.
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
