// Stand-in for the Facebook SDK's LoginButton: a tap opens a small dialog where the user enters a
// Facebook account and logs in (or cancels); the registered callback gets the outcome.
package com.facebook.login.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import java.util.Locale;

public class LoginButton extends Button {
    private String[] permissions = new String[0];
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (TextUtils.isEmpty(getText())) setText("Log in with Facebook");
        setOnClickListener(v -> showLogin());
    }

    public void setReadPermissions(String... permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    private void showLogin() {
        final EditText account = new EditText(getContext());
        account.setHint("E-mail or phone");
        account.setSingleLine(true);
        new AlertDialog.Builder(getContext())
                .setTitle("Log in with Facebook")
                .setMessage("Allow access to: " + TextUtils.join(", ", permissions))
                .setView(account)
                .setPositiveButton("Log in", (d, w) -> {
                    if (callback == null) return;
                    String name = account.getText().toString().trim().toLowerCase(Locale.ROOT);
                    if (name.isEmpty()) {
                        callback.onError(new FacebookException("No account was entered."));
                        return;
                    }
                    // In the Facebook SDK, Facebook issues the token; this stub makes it from the
                    // hash of the trimmed, lowercased entry, so "Ann" and " ann " get the same
                    // token.
                    AccessToken token = new AccessToken(Integer.toUnsignedString(name.hashCode()));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                })
                .setNegativeButton("Cancel", (d, w) -> { if (callback != null) callback.onCancel(); })
                .setOnCancelListener(d -> { if (callback != null) callback.onCancel(); })
                .show();
    }
}
