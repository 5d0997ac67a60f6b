package kr.norsavex.peraswipe.login;

import android.view.View;

class SingleSelectListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    SingleSelectListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // Keeps marString in step with the checked radio button.
        this.parent.marString = "Single";
        this.parent.maritalGroup.check(this.parent.single.getId());
    }
}
