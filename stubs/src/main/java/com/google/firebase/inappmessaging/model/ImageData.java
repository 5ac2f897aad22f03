// Stand-in for com.google.firebase:firebase-inappmessaging (not served by any registry here):
// an image of an in-app message, by URL.
package com.google.firebase.inappmessaging.model;

public class ImageData {
    private final String imageUrl;

    public ImageData(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
