package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * A pass (ticket) as the API and the pass cache hold it. Only the members used so far.
 */
public class Pass {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("label_name")
    private String labelName;

    public Pass(String uuid, String labelName) {
        this.uuid = uuid;
        this.labelName = labelName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getLabelName() {
        return labelName;
    }
}
