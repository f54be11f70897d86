/*
 * Holds the parsed figures of one ping run and renders them as JSON text.
 * APMNetAnalysisManager.runPing builds it and hands it to the ping callback.
 */
package com.fenvevio.apm.netanalysis.command.net.ping;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What one run of the system ping reported. The round-trip figures are in milliseconds and are
 * null when no reply came back.
 */
public class PingResult {
    private final String host;
    private final String ip;
    private final int sent;
    private final int received;
    /**
     * Loss in percent, 0 to 100, as parsed from ping's summary; set to 100 when no summary line
     * was found.
     */
    private final double loss;
    private final Double min;
    private final Double avg;
    private final Double max;
    /**
     * Null when ping printed only min/avg/max.
     */
    private final Double mdev;

    public PingResult(String host, String ip, int sent, int received, double loss,
                      Double min, Double avg, Double max, Double mdev) {
        this.host = host;
        this.ip = ip;
        this.sent = sent;
        this.received = received;
        this.loss = loss;
        this.min = min;
        this.avg = avg;
        this.max = max;
        this.mdev = mdev;
    }

    /**
     * The JSON text of the fields; absent round-trip figures are left out.
     */
    @Override
    public String toString() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("host", host);
            obj.put("ip", ip);
            obj.put("sent", sent);
            obj.put("received", received);
            obj.put("loss", loss);
            // putOpt leaves out a null value, so with no reply the JSON has only host, ip, sent,
            // received and loss.
            obj.putOpt("min", min);
            obj.putOpt("avg", avg);
            obj.putOpt("max", max);
            obj.putOpt("mdev", mdev);
            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "{}";
        }
    }
}
