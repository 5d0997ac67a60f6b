/*
 * Builds a spinner dialog in the ProgressDialog style, either plain or timed. Each factory sets
 * the title, cancelability and cancel listener and adds a wrap-content ProgressBar. The dialog is
 * shown only when the context is not null. The timed variant also starts a new thread running a
 * DismissRunnable with the given time.
 */
package kr.norsavex.peraswipe.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import kr.norsavex.peraswipe.R;

public class LoadingDialog extends Dialog{

	public LoadingDialog(Context context){
		super(context, R.style.ProgressDialog);
	}

	public static LoadingDialog createProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {

		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setTitle(title);
		
		dialog.setCancelable(cancelable);
		dialog.setOnCancelListener(cancelListener);
		ProgressBar p = new ProgressBar(context);
		dialog.addContentView(p, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The null check guards only show; with a null context the dialog is returned without
		// being shown.
		if(context!=null) dialog.show();
		return dialog;
	}
	
	/**
	 * Static field that each createTimedProgressDialog call overwrites, so it refers to the most
	 * recently created timed dialog.
	 */
	static LoadingDialog current;

	public static LoadingDialog createTimedProgressDialog(Context context, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener, int time){
		
		current = new LoadingDialog(context);
		current.setTitle(title);
		
	    current.setCancelable(cancelable);
	    current.setOnCancelListener(cancelListener);
	    ProgressBar p = new ProgressBar(context);
	    current.addContentView(p, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	    if(context!=null) current.show();
	    
	    // The time runs on a separate thread, so the caller's thread is not held while the dialog
	    // is up.
	    Runnable r = new DismissRunnable(time);
	    Thread t = new Thread(r);
	    t.start();
	    
		return current;
	}
	
}
