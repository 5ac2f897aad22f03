// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk, not served by any registry here): the
// members the app calls.
package com.hcaptcha.sdk;

public enum HCaptchaError {
    NETWORK_ERROR(7, "No internet connection"),
    CHALLENGE_CLOSED(30, "Challenge closed");

    private final int errorId;
    private final String message;

    HCaptchaError(int errorId, String message) {
        this.errorId = errorId;
        this.message = message;
    }

    public int getErrorId() {
        return errorId;
    }

    public String getMessage() {
        return message;
    }
}
