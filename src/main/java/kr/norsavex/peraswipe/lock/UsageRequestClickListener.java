/*
 * Handles Allow in the usage-access dialog: it dismisses spareDialog, finishes the activity and
 * then starts CPSCommon_UsageRequest. finish() only schedules the close, so the fragment can still
 * start the activity on the next line.
 */
package kr.norsavex.peraswipe.lock;

import android.content.Intent;
import android.view.View;

import kr.norsavex.peraswipe.common.CPSCommon_UsageRequest;

class UsageRequestClickListener implements View.OnClickListener {
    final CPSLock_FragBottom fragment;

    UsageRequestClickListener(CPSLock_FragBottom paramFragmentBottom) {
        this.fragment = paramFragmentBottom;
    }

    public void onClick(View paramView) {
        fragment.spareDialog.dismiss();

        fragment.activity.finish();

        Intent intent = new Intent(fragment.activity, CPSCommon_UsageRequest.class);
        fragment.startActivity(intent);
    }
}
