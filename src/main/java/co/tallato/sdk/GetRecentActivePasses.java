package co.tallato.sdk;

import java.util.List;

/**
 * How BMNetwork hands over the passes used most recently.
 */
public final class GetRecentActivePasses {
    private GetRecentActivePasses() {
    }

    public interface GetRecentActivePassesCallback {
        void setRecentActivePasses(List<Pass> passes);
    }
}
