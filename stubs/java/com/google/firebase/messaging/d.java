// Stand-in for Firebase Messaging's push message (short name d); b() gives its data pairs.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public class d {
    private final Map<String, String> data;

    public d(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> b() {
        return data;
    }
}
