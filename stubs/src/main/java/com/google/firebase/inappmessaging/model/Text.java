// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// a text part of an in-app message.
package com.google.firebase.inappmessaging.model;

public class Text {
    private final String text;

    public Text(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
