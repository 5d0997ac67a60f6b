/*
 * Click handler that opens the SMS history screen only when a network is available. It passes the
 * items already loaded and the current page marker, so that screen can continue paging from there.
 * When offline, it shows the cannot-connect toast.
 */
package kr.norsavex.peraswipe.home.store;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class SmsHistoryClickListener implements View.OnClickListener {
    final CPSStore_SMS store;

    SmsHistoryClickListener(CPSStore_SMS sms) {
        this.store = sms;
    }

    @Override
    public void onClick(View v) {
        if (store.prefs.getNetworkType(store.getApplicationContext()) > 0) {
            Intent intent = new Intent(store.getApplicationContext(), CPSStore_SMS_History.class);
            intent.putExtra("smsHistory", store.loadedItems);
            intent.putExtra("smsHistoryPage", store.pageIndex);
            store.startActivity(intent);
        } else {
            Toast.makeText(store.getApplicationContext(), store.getString(R.string.com_unable_conn_svr), Toast.LENGTH_SHORT).show();
        }
    }
}
