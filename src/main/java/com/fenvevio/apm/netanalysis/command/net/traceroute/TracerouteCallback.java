/*
 * Receives the outcome of APMNetAnalysisManager.traceroute. On failure the result may still carry
 * the hops found before probing stopped.
 */
package com.fenvevio.apm.netanalysis.command.net.traceroute;

import com.fenvevio.apm.netanalysis.command.bean.UCommandStatus;

public interface TracerouteCallback {
    /**
     * Called once per traceroute, on a worker thread. result is null when the host does not
     * resolve.
     */
    void onTracerouteFinish(TracerouteResult result, UCommandStatus status);
}
