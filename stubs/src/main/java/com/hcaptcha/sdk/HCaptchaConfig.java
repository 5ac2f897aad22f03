// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk, not served by any registry here): the
// members the app calls.
package com.hcaptcha.sdk;

public class HCaptchaConfig {
    private final String siteKey;
    private final String locale;

    private HCaptchaConfig(String siteKey, String locale) {
        this.siteKey = siteKey;
        this.locale = locale;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSiteKey() {
        return siteKey;
    }

    public String getLocale() {
        return locale;
    }

    public static class Builder {
        private String siteKey;
        private String locale;

        public Builder siteKey(String siteKey) {
            this.siteKey = siteKey;
            return this;
        }

        public Builder locale(String locale) {
            this.locale = locale;
            return this;
        }

        /**
         * An unset locale stays null here, whereas the SDK defaults it to the device language.
         */
        public HCaptchaConfig build() {
            return new HCaptchaConfig(siteKey, locale);
        }
    }
}
