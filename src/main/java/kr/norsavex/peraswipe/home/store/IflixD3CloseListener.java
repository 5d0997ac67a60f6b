/*
 * Finishes the owning Iflix D3 activity whenever the attached view is clicked, which closes that
 * screen.
 */
package kr.norsavex.peraswipe.home.store;

import android.view.View;

class IflixD3CloseListener implements View.OnClickListener {
    private final CPSStore_Iflix_D3 owner;

    IflixD3CloseListener(CPSStore_Iflix_D3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.finish();
    }
}
