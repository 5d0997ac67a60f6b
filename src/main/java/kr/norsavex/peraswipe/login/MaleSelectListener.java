package kr.norsavex.peraswipe.login;

import android.view.View;

class MaleSelectListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    MaleSelectListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // Keeps sexString in step with the checked radio button.
        this.parent.sexString = "Male";
        this.parent.sexGroup.check(this.parent.male.getId());
    }
}
