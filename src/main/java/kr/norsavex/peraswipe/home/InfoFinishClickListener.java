/*
 * Click handler that finishes the CPSHome_Info activity it holds, closing that screen.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class InfoFinishClickListener
    implements View.OnClickListener
{
    final CPSHome_Info activity;

    InfoFinishClickListener(CPSHome_Info info)
    {
        this.activity = info;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
