// Stand-in for com.google.firebase:firebase-auth (not served by any registry here): the members the
// app's Apple sign-in calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();

    AuthCredential getCredential();
}
