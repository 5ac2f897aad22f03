package co.tallato.sdk;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The user's passes as the server lists them, and those it locks (held on another device).
 */
public class Passes {
    @SerializedName("passes")
    private ArrayList<Pass> passes;
    @SerializedName("locked_passes")
    private ArrayList<Pass> lockedPasses;

    public Passes(ArrayList<Pass> passes, ArrayList<Pass> lockedPasses) {
        this.passes = passes;
        this.lockedPasses = lockedPasses;
    }

    public ArrayList<Pass> getPasses() {
        return passes == null ? new ArrayList<>() : passes;
    }

    public ArrayList<Pass> getLockedPasses() {
        return lockedPasses == null ? new ArrayList<>() : lockedPasses;
    }
}
