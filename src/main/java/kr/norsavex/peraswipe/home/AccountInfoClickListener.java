/*
 * Opens CPSHome_Info when the home fragment's account info control is tapped. CommonUtils drops
 * repeated taps, and with no network (type 0 or below) a toast appears instead. With a network,
 * the screen opens only while the fragment is attached and its main activity is not finishing;
 * before it opens, a timed loading dialog is shown and the selection is logged.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;

class AccountInfoClickListener implements View.OnClickListener {

    final HomeFragment fragment;

    AccountInfoClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        CommonUtils UTILS = new CommonUtils();
        if (UTILS.isRepeatedTap()) {
            return;
        }

        if (UTILS.getNetworkType(fragment.getContext()) > 0) {

            // If the fragment is detached or its activity is finishing, the tap does nothing, even
            // with a network.
            if (fragment.mainActivity != null && (fragment.isAdded())) {
                if (!fragment.mainActivity.isFinishing()) {
                    fragment.attendDialog = LoadingDialog.createTimedProgressDialog(fragment.getContext(), "", "", true, true, null, 1000);
                    fragment.appConfig.logContentSelect("account_info");

                    Intent intent = new Intent(fragment.getContext(), CPSHome_Info.class);
                    fragment.startActivity(intent);
                }
            }

        } else {
            Toast.makeText(fragment.getContext(), fragment.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
        }
    }
}
