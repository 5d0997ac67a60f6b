/*
 * Handles the confirm button. If showAgainCheck is ticked, it stores the dialog's date, tomorrow's
 * date text and endDateText in PopupInfoStore; otherwise the content fragment receives onResult(1,
 * date). The dialog is then dismissed.
 */
package kr.norsavex.peraswipe.common;

import android.view.View;

import java.text.ParseException;

class PopupConfirmClickListener implements View.OnClickListener
{
	final PopupDialog dialog;

	PopupConfirmClickListener(PopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {

		if(dialog.showAgainCheck.isChecked()) {
			try {
				PopupInfoStore pInfoStore = new PopupInfoStore();

				pInfoStore.init(dialog.getContext());

				pInfoStore.addPopup(dialog.date, dialog.getTomorrowDateText(), dialog.endDateText);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else {
			((PopupCallback) dialog.contentFragment).onResult(1, dialog.date);
		}

		dialog.dismiss();
	}
}
