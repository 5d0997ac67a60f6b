package kr.norsavex.peraswipe.home;

import android.view.View;

class DialogDismissListener2 implements View.OnClickListener {

  final HomeFragment home;

  DialogDismissListener2(HomeFragment home) {
    this.home = home;
  }

  @Override public void onClick(View v) {
    // The reference is cleared after dismissing, so a repeated click does nothing.
    if (home.popupDialog != null) {
      home.popupDialog.dismiss();
      home.popupDialog = null;
    }
  }
}
