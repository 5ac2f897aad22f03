// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk, not served by any registry here): the
// members the app calls.
package com.hcaptcha.sdk;

public class HCaptchaTokenResponse {
    private final String tokenResult;
    private boolean used;

    public HCaptchaTokenResponse(String tokenResult) {
        this.tokenResult = tokenResult;
    }

    public String getTokenResult() {
        return tokenResult;
    }

    /** A token is good for one request. */
    public void markUsed() {
        used = true;
    }
}
