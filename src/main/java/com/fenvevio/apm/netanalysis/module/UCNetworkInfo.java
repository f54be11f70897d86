/*
 * Immutable snapshot built by APMNetAnalysisManager.checkNetworkStatus. Connected false with type
 * -1 means there was no active network at all; a real type with connected false means a network
 * exists but is not connected.
 */
package com.fenvevio.apm.netanalysis.module;

/**
 * The device's network state as ConnectivityManager reports it.
 */
public class UCNetworkInfo {
    private final boolean connected;
    private final int type;

    /**
     * @param type the network's ConnectivityManager.TYPE_* value, or -1 when there is no network
     */
    public UCNetworkInfo(boolean connected, int type) {
        this.connected = connected;
        this.type = type;
    }

    public boolean isConnected() {
        return connected;
    }

    public int getType() {
        return type;
    }
}
