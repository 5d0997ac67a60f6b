// Stand-in for Firebase Instance ID: b() = the instance, c() = this installation's token, made
// once per process as a random id (no push server is reached).
package com.google.firebase.iid;

import java.util.UUID;

public final class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId b() {
        return INSTANCE;
    }

    public String c() {
        return token;
    }
}
