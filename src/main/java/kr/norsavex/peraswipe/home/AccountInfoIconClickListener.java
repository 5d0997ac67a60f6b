/*
 * Handles a tap on the home screen's account-info icon. Repeated taps are ignored and connectivity
 * is checked; a connected tap shows a timed progress dialog, logs the selection and opens
 * CPSHome_Info, while an unconnected tap only shows the network error toast.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;

class AccountInfoIconClickListener implements View.OnClickListener {
    final HomeFragment owner;

    AccountInfoIconClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        CommonUtils commonUtils = new CommonUtils();
        if (commonUtils.isRepeatedTap()) {
            return;
        }

        // A positive network type counts as connected; zero or a negative value falls through to
        // the error toast.
        if (commonUtils.getNetworkType(owner.getContext()) > 0) {
            // Stops when the fragment is detached or its activity is missing or finishing, so
            // nothing is shown or started from a dead host.
            if (owner.mainActivity == null || !owner.isAdded() || owner.mainActivity.isFinishing()) {
                return;
            }

            // The dialog is kept in owner.attendDialog before the activity starts, and 1000 is
            // passed as its timing argument.
            owner.attendDialog = LoadingDialog.createTimedProgressDialog(owner.getContext(), "", "", true, true, null, 1000);
            owner.appConfig.logContentSelect("account_info");
            Intent intent = new Intent(owner.getContext(), CPSHome_Info.class);
            owner.startActivity(intent);
        } else {
            Toast.makeText(owner.getContext(), owner.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
        }
    }
}
