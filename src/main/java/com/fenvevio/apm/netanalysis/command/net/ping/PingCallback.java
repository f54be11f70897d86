/*
 * Receives the outcome of APMNetAnalysisManager.ping, with the status telling success, failure and
 * an unknown host apart.
 */
package com.fenvevio.apm.netanalysis.command.net.ping;

import com.fenvevio.apm.netanalysis.command.bean.UCommandStatus;

public interface PingCallback {
    /**
     * Called once per ping, on a worker thread. result is null when the host does not resolve.
     */
    void onPingFinish(PingResult result, UCommandStatus status);
}
