// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// the app-wide instance that a screen hands its own message display to. No campaign server is
// reached, so no message ever arrives.
package com.google.firebase.inappmessaging;

public class FirebaseInAppMessaging {
    private static final FirebaseInAppMessaging INSTANCE = new FirebaseInAppMessaging();

    private FirebaseInAppMessagingDisplay displayComponent;

    public static FirebaseInAppMessaging getInstance() {
        return INSTANCE;
    }

    /** Replaces the component that shows the messages. */
    public void setMessageDisplayComponent(FirebaseInAppMessagingDisplay messageDisplay) {
        displayComponent = messageDisplay;
    }
}
