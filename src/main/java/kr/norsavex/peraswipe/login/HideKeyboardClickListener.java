/*
 * Hides the soft keyboard for the window of the clicked view, using the activity's input method
 * service; CPSLogin_SU2 sets this on its background layout.
 */
package kr.norsavex.peraswipe.login;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener{
    final CPSLogin_SU2 activity;
    HideKeyboardClickListener(CPSLogin_SU2 activity2) {
        activity = activity2;
    }
    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
