/** Stand-in for Firebase's FirebaseInstanceId (not served by any registry here): one random token per process. */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        // Never null here; the real getToken can return null.
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
