// Stands in for com.github.pwittchen:reactivenetwork (RxJava 1 line), which no registry serves:
// the network state that ReactiveNetwork reports.
package com.github.pwittchen.reactivenetwork.library;

import android.net.NetworkInfo;

public final class Connectivity {
    private final NetworkInfo.State state;

    Connectivity(NetworkInfo.State state) {
        this.state = state;
    }

    public NetworkInfo.State getState() {
        return state;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Connectivity && ((Connectivity) other).state == state;
    }

    @Override
    public int hashCode() {
        return state.hashCode();
    }
}
