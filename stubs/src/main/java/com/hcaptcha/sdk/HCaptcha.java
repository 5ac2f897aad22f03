// Stand-in for the hCaptcha Android SDK (com.hcaptcha:sdk, not served by any registry here): the
// members the app calls. The check is an outside service: here every verification passes at once and
// answers a token, which the listeners get as soon as they are added.
package com.hcaptcha.sdk;

import androidx.fragment.app.FragmentActivity;

import com.hcaptcha.sdk.tasks.OnFailureListener;
import com.hcaptcha.sdk.tasks.OnOpenListener;
import com.hcaptcha.sdk.tasks.OnSuccessListener;

import java.util.UUID;

public class HCaptcha {
    private HCaptchaTokenResponse result;

    private HCaptcha() {
    }

    public static HCaptcha getClient(FragmentActivity activity) {
        return new HCaptcha();
    }

    public HCaptcha verifyWithHCaptcha(HCaptchaConfig config) {
        result = new HCaptchaTokenResponse("P1_" + UUID.randomUUID());
        return this;
    }

    public HCaptcha addOnSuccessListener(OnSuccessListener<HCaptchaTokenResponse> listener) {
        if (result != null) {
            listener.onSuccess(result);
        }
        return this;
    }

    public HCaptcha addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public HCaptcha addOnOpenListener(OnOpenListener listener) {
        return this;
    }
}
