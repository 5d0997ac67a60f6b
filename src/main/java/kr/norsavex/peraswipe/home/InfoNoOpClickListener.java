/*
 * Click handler that keeps a CPSHome_Info reference but does nothing, so clicks on its view have
 * no effect.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class InfoNoOpClickListener implements View.OnClickListener {
    final CPSHome_Info info;

    InfoNoOpClickListener(CPSHome_Info info) { this.info = info; }

    @Override
    public void  onClick(View v) { }
}
