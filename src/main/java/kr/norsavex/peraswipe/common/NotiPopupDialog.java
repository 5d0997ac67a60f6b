/*
 * Shows a translucent dialog holding one notice image. The constructor starts PopupImageLoadTask,
 * which fetches the image in the background and places it in ivFCMPopup. Meanwhile onCreate sets
 * up the dimmed, centred window and attaches NotiImageClickListener to the image.
 */
package kr.norsavex.peraswipe.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;

import kr.norsavex.peraswipe.R;

public class NotiPopupDialog extends Dialog
{
	private final String logTag = "CPSCommon_Noti_Popup";
	Context context = null;

	public NotiPopupDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.context = context;

		loadImage();
	}

	private void loadImage() {
		new PopupImageLoadTask(this).execute();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		// This applies the dim first; the second setAttributes below sends the same object again
		// with size and gravity filled in.
		getWindow().setAttributes(lpWindow);

		if (Build.VERSION.SDK_INT > 10) {
			lpWindow.width = WindowManager.LayoutParams.WRAP_CONTENT;
			lpWindow.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		else
		{
			lpWindow.width = WindowManager.LayoutParams.MATCH_PARENT;
			lpWindow.height = WindowManager.LayoutParams.MATCH_PARENT;
		}

		lpWindow.gravity = Gravity.CENTER;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.cpscommon_noti_popup);

		findViewById(R.id.ivFCMPopup).setOnClickListener(new NotiImageClickListener(this));
	}
}
