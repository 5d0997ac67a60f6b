/*
 * Opens the CPSLogin_Fi screen on click. The login activity is not finished, so it stays beneath
 * the new screen.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.view.View;

class LoginClickListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    LoginClickListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_Fi.class);
        activity.startActivity(intent);
    }
}
