// Stand-in for a Facebook page opened from the app (the manifest routes facebook.com links here):
// the logged-in user can like the page under the name given in the field; GraphRequest answers
// "/{user}/likes" from these likes. The views are built in code.
package com.facebook;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class PageLikeActivity extends Activity {
    /**
     * Likes live only in this process's memory and are lost when it ends, whereas likes made on
     * Facebook persist on its servers.
     */
    private static final Map<String, Set<String>> LIKES = new HashMap<>();

    static synchronized Set<String> likesOf(String userId) {
        Set<String> likes = LIKES.get(userId);
        return likes == null ? Collections.<String>emptySet() : new LinkedHashSet<>(likes);
    }

    private static synchronized void like(String userId, String pageName) {
        Set<String> likes = LIKES.get(userId);
        if (likes == null) LIKES.put(userId, likes = new LinkedHashSet<>());
        likes.add(pageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        Uri page = getIntent().getData();
        TextView address = new TextView(this);
        address.setText("Facebook page: " + (page != null ? page : ""));
        root.addView(address);

        final AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null) {
            TextView note = new TextView(this);
            note.setText("Log in to Facebook to like this page.");
            root.addView(note);
        } else {
            final EditText name = new EditText(this);
            name.setHint("Page name");
            name.setSingleLine(true);
            if (page != null && page.getLastPathSegment() != null) name.setText(page.getLastPathSegment());
            root.addView(name);
            Button likeButton = new Button(this);
            likeButton.setText("Like");
            likeButton.setOnClickListener(v -> {
                String pageName = name.getText().toString().trim();
                if (pageName.isEmpty()) return;
                like(token.getUserId(), pageName);
                finish();
            });
            root.addView(likeButton);
        }
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(v -> finish());
        root.addView(close);
        setContentView(root);
    }
}
