// Stand-in for com.google.firebase:firebase-auth (not served by any registry here): the members the
// app's Apple sign-in calls. Sign-in through a provider is an outside service: here the web flow is always closed by the
// user, so callers see their "cancelled" path.
package com.google.firebase.auth;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> startActivityForSignInWithProvider(Activity activity, OAuthProvider provider) {
        return Tasks.forException(new FirebaseAuthWebException("ERROR_WEB_CONTEXT_CANCELED",
                "The sign-in page was closed."));
    }

    public void signOut() {
    }
}
