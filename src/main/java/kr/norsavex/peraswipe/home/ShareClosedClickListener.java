package kr.norsavex.peraswipe.home;

import android.view.View;
import android.widget.Toast;

import kr.norsavex.peraswipe.R;

class ShareClosedClickListener implements View.OnClickListener {

  final CPSHome_Event_Webview webview;

  ShareClosedClickListener(CPSHome_Event_Webview webview) {
    this.webview = webview;
  }

  @Override public void onClick(View v) {
    // The toast appears only when isWithinMillisSinceLast(500) returns false. A true result does nothing.
    if (!webview.prefs.isWithinMillisSinceLast(500)) {
      String msg = webview.getString(R.string.fb_share_closed);
      Toast.makeText(webview.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
  }
}
