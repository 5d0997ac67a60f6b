// Stand-in for the Facebook SDK's share dialog: registerCallback(CallbackManager, callback)
// registers the callback, canShow(Class) tells whether the content kind can be shown, show(content)
// shows a small dialog where the user posts the link (success) or cancels.
package com.facebook.share.widget;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == ShareLinkContent.class;
    }

    public void show(ShareLinkContent content) {
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(String.valueOf(content.link()))
                .setPositiveButton("Post", (d, w) -> { if (callback != null) callback.onSuccess(new Sharer.Result()); })
                .setNegativeButton("Cancel", (d, w) -> { if (callback != null) callback.onCancel(); })
                .setOnCancelListener(d -> { if (callback != null) callback.onCancel(); })
                .show();
    }
}
