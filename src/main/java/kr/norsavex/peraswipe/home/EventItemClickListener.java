/*
 * Opens the event web page for one row of the event list. A click reads that row's subtitle as the
 * event number and builds a URL from a base web address, the event number and an encrypted user
 * value. It then starts CPSHome_Event_Webview with the URL and the event number as extras.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import java.util.List;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;

class EventItemClickListener implements View.OnClickListener {
    final CPSHome_Event.EventAdapter adapter;
    /**
     * Fixed at creation, while the item is looked up only at click time, so the row opened is
     * whatever sits at this index in the adapter's list then.
     */
    final int position;

    EventItemClickListener(CPSHome_Event.EventAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.event.getApplicationContext(), CPSHome_Event_Webview.class);

        String eventNo = adapter.items.get(position).subtitle;
        CommonUtils utils = new CommonUtils();
        AesCrypto crypto = new AesCrypto();
        List<String> userInfo = utils.getStringListPreference(adapter.event.getApplicationContext(), "userInfo");
        // The 13th entry of the stored userInfo list is encrypted and hex-encoded before it goes
        // into the id query parameter.
        String encUserEmail = crypto.toHexString(crypto.encryptString(userInfo.get(12)));
        intent.putExtra("url", CPSCommon_JNI.getInstance().getWebURL(29) + eventNo + "?id=" + encUserEmail);
        intent.putExtra("evtNum", eventNo);

        adapter.event.startActivity(intent);
    }
}
