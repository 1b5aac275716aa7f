// Stand-in for Firebase Instance ID (com.google.firebase.iid, not served here).
package com.google.firebase.iid;

import java.util.UUID;

/** This app install's instance ID token, made once per process. */
public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
