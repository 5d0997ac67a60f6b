package kr.norsavex.peraswipe.login;

import android.view.View;

class MarriedSelectListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    MarriedSelectListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // Keeps marString in step with the checked radio button.
        this.parent.marString = "Married";
        this.parent.maritalGroup.check(this.parent.merried.getId());
    }
}
