// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// the action of an in-app message, with its button.
package com.google.firebase.inappmessaging.model;

public class Action {
    private final Button button;

    public Action(Button button) {
        this.button = button;
    }

    public Button getButton() {
        return button;
    }
}
