package kr.norsavex.peraswipe.login;

import android.view.View;

class FinishClickListener2 implements View.OnClickListener {
    final CPSLogin_AGM activity;

    FinishClickListener2(CPSLogin_AGM activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
