/*
 * On click, hides the soft keyboard from the login screen's id and password fields.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginHideKeyboardClickListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    LoginHideKeyboardClickListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both fields' window tokens are passed in turn, so the keyboard is hidden whichever field
        // it was opened for; the flag 0 asks for no special hide behavior.
        imm.hideSoftInputFromWindow(activity.idEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(activity.pwEditText.getWindowToken(), 0);
    }
}
