/*
 * Opens CPSLogin_Fp1 and then finishes the login activity, so pressing back from the new screen
 * does not return to the login screen.
 */
package kr.norsavex.peraswipe.login;

import android.content.Intent;
import android.view.View;

class ForgotPasswordClickListener implements View.OnClickListener {
    final CPSLogin_Activity activity;

    ForgotPasswordClickListener(CPSLogin_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.getApplicationContext(), CPSLogin_Fp1.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
