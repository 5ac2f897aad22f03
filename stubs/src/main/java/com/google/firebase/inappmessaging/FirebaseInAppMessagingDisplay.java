// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// what shows an in-app message; the app gives its own through setMessageDisplayComponent.
package com.google.firebase.inappmessaging;

import com.google.firebase.inappmessaging.model.InAppMessage;

public interface FirebaseInAppMessagingDisplay {
    void displayMessage(InAppMessage inAppMessage, FirebaseInAppMessagingDisplayCallbacks callbacks);
}
