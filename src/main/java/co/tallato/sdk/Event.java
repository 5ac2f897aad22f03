package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * An event of a pass and the V3 (visual) templates that display it.
 */
public class Event {
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("v3_templates")
    private List<V3Template> v3Templates;

    public String getUuid() {
        return uuid;
    }

    public List<V3Template> getV3Templates() {
        return v3Templates == null ? new ArrayList<>() : v3Templates;
    }
}
