/*
 * Dismisses the fragment's popupDialog on a click and sets the field to null, so later clicks do
 * nothing and other code sees that no popup is open.
 */
package kr.norsavex.peraswipe.home;

import android.view.View;

class PopupDialogDismissListener implements View.OnClickListener {

  final HomeFragment home;

  PopupDialogDismissListener(HomeFragment home) {
    this.home = home;
  }

  @Override public void onClick(View v) {
    if (home.popupDialog != null) {
      home.popupDialog.dismiss();
      home.popupDialog = null;
    }
  }
}
