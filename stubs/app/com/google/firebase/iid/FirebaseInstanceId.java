package com.google.firebase.iid;

/**
 * Stand-in for Firebase's instance id: holds the last token delivered to
 * {@link FirebaseInstanceIdService}; null until one arrives.
 */
public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    String token;

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
