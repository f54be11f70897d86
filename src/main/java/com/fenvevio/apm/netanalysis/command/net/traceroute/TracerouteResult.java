/*
 * Accumulates traceroute hops as JSON objects while APMNetAnalysisManager probes each TTL, then
 * renders the host, the resolved address and the hop list as JSON text.
 */
package com.fenvevio.apm.netanalysis.command.net.traceroute;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The hops a traceroute found, in TTL order. A hop that did not answer has the address "*" and
 * no time.
 */
public class TracerouteResult {
    private final String host;
    private final String ip;
    /**
     * Hops are appended in call order, with no sorting or duplicate check; runTraceroute adds them
     * with rising ttl.
     */
    private final JSONArray hops = new JSONArray();

    public TracerouteResult(String host, String ip) {
        this.host = host;
        this.ip = ip;
    }

    /**
     * @param time round-trip time in milliseconds, or null when the hop did not answer
     */
    public void addHop(int ttl, String hopIp, Double time) throws JSONException {
        JSONObject hop = new JSONObject();
        hop.put("ttl", ttl);
        hop.put("ip", hopIp);
        // putOpt skips a null time, so an unanswered hop has only ttl and ip.
        hop.putOpt("time", time);
        hops.put(hop);
    }

    /**
     * The JSON text of the fields.
     */
    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("host", host);
            obj.put("ip", ip);
            obj.put("hops", hops);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
