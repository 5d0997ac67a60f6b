/*
 * Click handler that finishes the sign-up activity it was built with, closing that screen.
 */
package kr.norsavex.peraswipe.login;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    CloseClickListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        this.parent.finish();
    }
}
