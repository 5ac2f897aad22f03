// Stand-in for com.google.firebase:firebase-auth (not served by any registry here): the members the
// app's Apple sign-in calls.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthWebException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthWebException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
