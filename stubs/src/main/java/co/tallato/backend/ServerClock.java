// Backend replacement (stands in for the ticketing backend's API and account host): the server
// time put in every reply, which tests may set off from the real time.
package co.tallato.backend;

import java.time.Duration;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

public final class ServerClock {
    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);

    private volatile Duration offset = Duration.ZERO;

    /** Moves the server's clock by the given amount from the real time (negative: behind). */
    public void setOffset(Duration offset) {
        this.offset = offset;
    }

    /** The server time as the API writes it, e.g. "2024-05-01T10:15:30.000Z". */
    public String now() {
        return FORMAT.format(Instant.now().plus(offset));
    }

    /** A time as the API writes it, in milliseconds (what the app's parser reads). */
    public static String format(Instant instant) {
        return FORMAT.format(instant);
    }
}
