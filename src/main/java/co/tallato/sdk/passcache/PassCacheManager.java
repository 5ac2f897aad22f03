/*
 * Holds one process-wide, in-memory copy of two pass lists: an ArrayList of passes and a Passes
 * object. Every public method is synchronized on the single instance, so puts, reads, removals and
 * evictAll never interleave; null in a field means nothing is held, which evictAll restores.
 */
package co.tallato.sdk.passcache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import co.tallato.sdk.Pass;
import co.tallato.sdk.Passes;

/**
 * The passes last loaded, in memory: those on the device and the server's list. BMNetwork serves
 * from here until it is emptied.
 */
public final class PassCacheManager {
    private static final PassCacheManager INSTANCE = new PassCacheManager();

    private ArrayList<Pass> localPasses;
    private Passes cloudPasses;

    public static PassCacheManager get() {
        return INSTANCE;
    }

    /**
     * Returns a fresh copy, so callers can change it without touching the cache; null (never put
     * or evicted) stays distinct from an empty list.
     */
    public synchronized ArrayList<Pass> getLocalPasses() {
        return localPasses == null ? null : new ArrayList<>(localPasses);
    }

    /**
     * Copies the input, so later changes to the caller's list don't reach the cache.
     */
    public synchronized void putLocalPasses(List<Pass> passes) {
        localPasses = new ArrayList<>(passes);
    }

    public synchronized Passes getCloudPasses() {
        return cloudPasses;
    }

    public synchronized void putCloudPasses(Passes passes) {
        cloudPasses = passes;
    }

    public synchronized void evictAll() {
        localPasses = null;
        cloudPasses = null;
    }

    public synchronized void removeLocalPass(String uuid) {
        if (localPasses != null) remove(localPasses, uuid);
    }

    public synchronized void removeCloudPass(String uuid) {
        if (cloudPasses != null) remove(cloudPasses.getPasses(), uuid);
    }

    /**
     * Removes every pass with a matching uuid, not just the first, by removing through the
     * iterator; uuid must not be null.
     */
    private static void remove(List<Pass> passes, String uuid) {
        for (Iterator<Pass> it = passes.iterator(); it.hasNext(); ) {
            if (uuid.equals(it.next().getUuid())) it.remove();
        }
    }
}
