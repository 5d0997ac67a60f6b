/*
 * Item click handler for a list in TurnOffDialog: it copies the tapped row's timeData entry into
 * message and the row position, as a decimal string, into title, then dismisses the dialog, which
 * fires any dismiss listener, such as the one LockScreenDialog.showSignupDialog sets.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.AdapterView;

import kr.norsavex.peraswipe.common.Logger;

class SignupItemClickListener
    implements AdapterView.OnItemClickListener
{
    final TurnOffDialog owner;

    SignupItemClickListener(TurnOffDialog turnOffDialog)
    {
        this.owner = turnOffDialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.owner.message = this.owner.timeData.get(position);
        this.owner.title = String.valueOf(position);

        Logger.logDebug("CPSSignup_Dialog", "position : " + String.valueOf(position));
        this.owner.dismiss();
    }
}
