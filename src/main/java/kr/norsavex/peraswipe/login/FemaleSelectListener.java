package kr.norsavex.peraswipe.login;

import android.view.View;

class FemaleSelectListener implements View.OnClickListener {
    final CPSLogin_SignUp parent;

    FemaleSelectListener(CPSLogin_SignUp activity) {
        this.parent = activity;
    }

    @Override
    public void onClick(View view) {
        // Keeps sexString in step with the checked radio button.
        this.parent.sexString = "Female";
        this.parent.sexGroup.check(this.parent.female.getId());
    }
}
