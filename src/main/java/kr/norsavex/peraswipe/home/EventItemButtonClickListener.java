/*
 * Opens the event web view for the tapped list row. The URL is the base from getWebURL(29), then
 * the row's subtitle, then "?id=" and the hex-encoded encrypted user id. The same subtitle is also
 * passed as the "evtNum" extra.
 */
package kr.norsavex.peraswipe.home;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import kr.norsavex.peraswipe.common.AesCrypto;
import kr.norsavex.peraswipe.common.CPSCommon_JNI;
import kr.norsavex.peraswipe.common.CommonUtils;

class EventItemButtonClickListener implements View.OnClickListener {

  final CPSHome_Event.EventAdapter adapter;
  final int position;

  EventItemButtonClickListener(CPSHome_Event.EventAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override public void onClick(View v) {
    Intent intent = new Intent(adapter.event.getApplicationContext(), CPSHome_Event_Webview.class);
    // The subtitle is appended to the URL path as it is, with no encoding.
    String link = adapter.items.get(position).subtitle; // event no

    CommonUtils utils = new CommonUtils();
    AesCrypto crypt = new AesCrypto();

    ArrayList<String> userInfo = utils.getStringListPreference(adapter.event.getApplicationContext(), "userInfo");

    // The user id is element 12 of the stored userInfo list, so that list must have at least 13
    // entries.
    byte[] id = crypt.encryptString(userInfo.get(12));
    String encoded = crypt.toHexString(id);

    intent.putExtra("url", CPSCommon_JNI.getInstance().getWebURL(29) + link + "?id=" + encoded);
    intent.putExtra("evtNum", link);

    adapter.event.startActivity(intent);
  }
}
