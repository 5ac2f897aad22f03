// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// the display callbacks, with only the members the app calls.
package com.google.firebase.inappmessaging;

public interface FirebaseInAppMessagingDisplayCallbacks {

    enum InAppMessagingDismissType {
        CLICK
    }

    void messageDismissed(InAppMessagingDismissType dismissType);
}
