// Stand-in for the Facebook SDK's share dialog (short name c_2): a(CallbackManager, callback)
// registers the callback, c(Class) tells whether the content kind can be shown, a(content) shows a
// small dialog where the user posts the link (success) or cancels.
package com.facebook.share.c;

import android.app.Activity;
import android.app.AlertDialog;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.b.k;
import com.facebook.share.b_2;

public class c_2 {
    private final Activity activity;
    private FacebookCallback<b_2.a_2> callback;

    public c_2(Activity activity) {
        this.activity = activity;
    }

    public void a(CallbackManager callbackManager, FacebookCallback<b_2.a_2> callback) {
        this.callback = callback;
    }

    public static boolean c(Class<?> contentType) {
        return contentType == k.class;
    }

    public void a(k content) {
        new AlertDialog.Builder(activity)
                .setTitle("Share on Facebook")
                .setMessage(String.valueOf(content.link()))
                .setPositiveButton("Post", (d, w) -> { if (callback != null) callback.onSuccess(new b_2.a_2()); })
                .setNegativeButton("Cancel", (d, w) -> { if (callback != null) callback.onCancel(); })
                .setOnCancelListener(d -> { if (callback != null) callback.onCancel(); })
                .show();
    }
}
