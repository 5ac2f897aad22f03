// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// a modal in-app message.
package com.google.firebase.inappmessaging.model;

/**
 * Unlike the SDK's modal message, this one has no background colour or campaign metadata.
 */
public class ModalMessage extends InAppMessage {
    private final Text title;
    private final Text body;
    private final ImageData imageData;
    private final Action action;

    public ModalMessage(Text title, Text body, ImageData imageData, Action action) {
        this.title = title;
        this.body = body;
        this.imageData = imageData;
        this.action = action;
    }

    public Text getTitle() {
        return title;
    }

    public Text getBody() {
        return body;
    }

    public ImageData getImageData() {
        return imageData;
    }

    public Action getAction() {
        return action;
    }
}
