/*
 * Click handler for the home fragment's event button. When online, it hides the new-event badge,
 * stores dateOffset as "eventCnt", and, if the fragment is attached and its activity alive, shows
 * a one-second progress dialog, logs the selection and opens CPSHome_Event; offline it shows a
 * network error toast.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.CommonUtils;
import kr.norsavex.peraswipe.common.LoadingDialog;

class EventButtonAltClickListener implements View.OnClickListener {
    final HomeFragment f;

    EventButtonAltClickListener(HomeFragment fragment) {
        f = fragment;
    }

    @Override
    public void onClick(View view) {
        CommonUtils utils = new CommonUtils();
        if (utils.getNetworkType(f.getContext()) > 0)
        {
            //remove the icon
            f.eventNewIcon.setVisibility(View.GONE);
            // dateOffset must hold a decimal integer, since parseInt throws NumberFormatException
            // on anything else and the click would fail.
            utils.putInt(f.getContext(), "eventCnt", Integer.parseInt(f.dateOffset));

            if (f.mainActivity != null && f.isAdded() && !f.mainActivity.isFinishing()) {
                f.attendDialog = LoadingDialog.createTimedProgressDialog(f.getContext(), "", "", true, true, null,1000);
                f.appConfig.logContentSelect("event");
                Intent intent = new Intent(f.getContext(), CPSHome_Event.class);

                f.startActivity(intent);
            }
        }
        else
        {
            Toast.makeText(f.getContext(), f.getString(R.string.com_err_networks), Toast.LENGTH_SHORT).show();
        }
    }
}
