/*
 * Logs a "ref" content selection through the fragment's appConfig and then opens CPSLogin_REF;
 * there is no double-tap or network check here.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.login.CPSLogin_REF;

class LoginRefClickListener implements View.OnClickListener {
    final HomeFragment owner;

    LoginRefClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.appConfig.logContentSelect("ref");
        Intent intent = new Intent(owner.getContext(), CPSLogin_REF.class);
        owner.startActivity(intent);
    }
}
