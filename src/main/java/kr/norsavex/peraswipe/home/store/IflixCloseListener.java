/*
 * Closes the owning Iflix store screen by finishing its activity whenever the attached view is
 * clicked.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixCloseListener implements View.OnClickListener {
    private final CPSStore_Iflix owner;

    IflixCloseListener(CPSStore_Iflix owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finish();
    }
}
