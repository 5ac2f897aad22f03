package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

/**
 * One event (validity period with its visual templates) of a pass.
 */
public class PassEvent {
    @SerializedName("event")
    private Event event;

    public Event getEvent() {
        return event;
    }
}
