package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * A V3 template of an event: which visual pass template shows the pass, and until when this
 * version of it is valid (a pass holding an expired version must be downloaded again).
 */
public class V3Template {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("valid_until")
    private String validUntil;

    public String getUuid() {
        return uuid;
    }

    public String getValidUntil() {
        return validUntil;
    }
}
