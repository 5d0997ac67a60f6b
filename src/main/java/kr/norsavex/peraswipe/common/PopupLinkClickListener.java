/*
 * Handles a tap on the popup's link. Unless clickUrl is "-", it opens a valid URL in any app that
 * resolves it. Then, whether or not anything opened, it sends the dialog's request parameters to
 * web URL 61 through ApiClient, and the dialog's listener handles the reply.
 */
package kr.norsavex.peraswipe.common;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.URLUtil;

class PopupLinkClickListener implements View.OnClickListener
{
	final PopupDialog dialog;

	PopupLinkClickListener(PopupDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (!"-".equals(dialog.clickUrl)) {

			if(URLUtil.isValidUrl(dialog.clickUrl)) {

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(dialog.clickUrl));

				if (intent.resolveActivity(dialog.getContext().getPackageManager()) != null) {
					dialog.getContext().startActivity(intent);
				}
			}

			ApiClient client = new ApiClient(dialog.getContext(), dialog.listener);
			client.sendRequest(
					CPSCommon_JNI.getInstance().getWebURL(61),
					dialog.getRequestParams());
		}
	}
}
