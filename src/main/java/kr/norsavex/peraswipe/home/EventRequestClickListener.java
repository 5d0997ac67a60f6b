/*
 * On a click, shows a progress dialog, stores it in the activity's alertDialog, then sends a
 * request to getWebURL(31) with the activity's getParamsWithNext parameters.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class EventRequestClickListener implements View.OnClickListener {

  final CPSHome_Event.EventAdapter adapter;

  EventRequestClickListener(CPSHome_Event.EventAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onClick(View v) {
    adapter.event.alertDialog = LoadingDialog.createProgressDialog(
        adapter.event, "", "", true, true, null);

    // The response goes to the activity's pageListener rather than to this listener.
    ApiClient api = new ApiClient(adapter.event.getApplicationContext(), adapter.event.pageListener);
    api.sendRequest(CPSCommon_JNI.getInstance().getWebURL(31), adapter.event.getParamsWithNext());
  }
}
