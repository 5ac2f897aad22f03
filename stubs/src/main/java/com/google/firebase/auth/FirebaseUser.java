// Stand-in for com.google.firebase:firebase-auth (not served by any registry here): the members the
// app's Apple sign-in calls.
package com.google.firebase.auth;

import java.util.List;

public abstract class FirebaseUser implements UserInfo {
    public abstract List<? extends UserInfo> getProviderData();
}
