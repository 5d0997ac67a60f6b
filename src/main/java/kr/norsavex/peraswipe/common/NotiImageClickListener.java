/*
 * When the notice image is tapped, opens the second popup URL in whatever app handles a view
 * intent, and dismisses the dialog in every case, including when no such app exists.
 */
package kr.norsavex.peraswipe.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class NotiImageClickListener implements View.OnClickListener
{
	final NotiPopupDialog dialog;

	NotiImageClickListener(NotiPopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		try {
			String link = CommonConfig.popupUrls[1];

			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));

			dialog.context.startActivity(intent);

		}
		catch (ActivityNotFoundException e)
		{
			Logger.logDebug("CPSCommon_Noti_Popup", "ActivityNotFoundException!!");
		}
		finally
		{
			dialog.dismiss();
		}
	}
}
