/*
 * Loads the next page of SMS history when the list has been scrolled to its end and comes to rest.
 * onScroll records whether the last item is visible, and onScrollStateChanged acts on that flag
 * once scrolling is idle. The request's reply goes to history.requestCallback.
 */
package kr.norsavex.peraswipe.home.store;

import android.widget.AbsListView;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;
import kr.norsavex.peraswipe.common.ApiClient;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.LoadingDialog;

class SmsHistoryScrollListener implements AbsListView.OnScrollListener {
    final CPSStore_SMS_History history;

    SmsHistoryScrollListener(CPSStore_SMS_History smsHistory) {
        history = smsHistory;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, with 20 items, the first visible at 15 and 5 visible, 15+5 >= 20, so a page
        // is wanted. An empty list never asks for one.
        history.pageRequested = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount) >= totalItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && history.pageRequested) {

            // A network type of zero or less is treated as no connection, and the user is told so.
            if (!(history.helper.getNetworkType(history.getApplicationContext()) > 0)) {
                Toast.makeText(history.getApplicationContext(), history.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
                return;
            }

            // Nothing is sent while a request is pending or while the helper reports that fewer
            // than 2000 ms have passed since the last one.
            if (!history.requestPending && !history.helper.isWithinMillisSinceLast(2000)) {

                if (history.isLastPage) {
                    return;
                }
                // Example: after page "3" page "4" is requested. history.page takes the page of an
                // ok reply, so a failed page is asked for again.
                int pageNumber = Integer.parseInt(history.page);
                pageNumber = pageNumber + 1;

                // The progress dialog is stored on history so the reply handler can dismiss it.
                history.progressDialog = LoadingDialog.createProgressDialog(history, "", "", true, true, null);
                ApiClient apiClient = new ApiClient(history.getApplicationContext(), history.requestCallback);
                apiClient.sendRequest(CPSCommon_JNI.getInstance().getWebURL(54), history.buildRequestParams(String.valueOf(pageNumber)));
            }
        }
    }
}
