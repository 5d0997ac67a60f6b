package kr.norsavex.peraswipe.login;

import android.view.View;

class CloseClickListener2 implements View.OnClickListener {
    final CPSLogin_Fi activity;

    CloseClickListener2(CPSLogin_Fi activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Returns to the login screen, which LoginClickListener leaves open when it starts
        // CPSLogin_Fi.
        activity.finish();
    }
}
