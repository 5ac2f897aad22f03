// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk, not served by any registry here): the
// members the app calls.
package com.hcaptcha.sdk;

public class HCaptchaException extends Exception {
    private final HCaptchaError hCaptchaError;

    public HCaptchaException(HCaptchaError hCaptchaError) {
        super(hCaptchaError.getMessage());
        this.hCaptchaError = hCaptchaError;
    }

    public HCaptchaError getHCaptchaError() {
        return hCaptchaError;
    }
}
