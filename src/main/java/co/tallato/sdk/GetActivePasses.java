package co.tallato.sdk;

import java.util.ArrayList;

/**
 * How BMNetwork hands over the passes it loads: those kept on the device, the server's list, or
 * the errors.
 */
public final class GetActivePasses {
    private GetActivePasses() {
    }

    public interface GetPassesCallback {
        void onCloudPasses(Passes passes);

        void onLocalPasses(ArrayList<Pass> passes);

        void onError(BMErrors errors);
    }
}
