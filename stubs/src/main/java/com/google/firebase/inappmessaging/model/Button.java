// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// a button of an in-app message.
package com.google.firebase.inappmessaging.model;

public class Button {
    private final Text text;

    public Button(Text text) {
        this.text = text;
    }

    public Text getText() {
        return text;
    }
}
