/*
 * Drives the APM plug-in's ping and traceroute calls through FenveVio against loopback and
 * localhost, and checks the recorded JSON reply: a body.data array with one entry per host, each
 * holding a status, a code and a nested JSON string. A nested LogUtil shadow holds the traceroute
 * finish logs on a barrier to show the per-host callbacks run together and the reply is sent only
 * once.
 */
package com.torbenix.unisdk.apm;

import static org.junit.Assert.*;

import android.app.Activity;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.ShadowFenveVio;
import com.torbenix.fenvevio.utils.LogUtil;

import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFenveVio.class)
public class VendorSDKTest {
    /**
     * Each call starts a fresh activity and inits FenveVio with no config before the request, then
     * waits up to 20 s for the reply with this callback id; the trailing space keeps id 1 from
     * matching 10.
     */
    private static JSONObject call(String api, int cbId, String params) throws Exception {
        FenveVio f = FenveVio.getInstance();
        f.init(Robolectric.buildActivity(Activity.class).setup().get(), null);
        f.jsonAsyncCall("APM", api, cbId, params, null);
        return new JSONObject(ShadowFenveVio.await("async APM " + cbId + " ", 20000));
    }

    private static JSONArray entries(JSONObject reply) throws Exception {
        assertEquals(0, reply.getInt("code"));
        return reply.getJSONObject("body").getJSONArray("data");
    }

    @Test
    public void pingsEachHost() throws Exception {
        JSONArray d = entries(call("CAST_NETWORK_PING", 1, "{\"params\":[\"127.0.0.1\",\"localhost\"]}"));
        assertEquals(2, d.length());
        String targets = "";
        for (int i = 0; i < 2; i++) {
            JSONObject e = d.getJSONObject(i);
            targets += e.getString("target") + " ";
            assertEquals("CMD_STATUS_SUCCESSFUL", e.getString("status"));
            assertEquals(0, e.getInt("code"));
            // data is a JSON object encoded as a string, so it is parsed a second time.
            JSONObject r = new JSONObject(e.getString("data"));
            assertEquals(e.getString("target"), r.getString("host"));
            // localhost resolves to loopback here, so both entries report 127.0.0.1.
            assertEquals("127.0.0.1", r.getString("ip"));
            assertEquals(3, r.getInt("sent"));
            assertEquals(3, r.getInt("received"));
            assertEquals(0, r.getDouble("loss"), 0);
            assertTrue(r.getDouble("min") <= r.getDouble("avg") && r.getDouble("avg") <= r.getDouble("max"));
            assertTrue(r.has("mdev"));
        }
        // The order of entries is not asserted, only that both hosts appear.
        assertTrue(targets, targets.contains("127.0.0.1 ") && targets.contains("localhost "));
    }

    @Test
    public void unknownHost() throws Exception {
        for (String api : new String[] {"CAST_NETWORK_PING", "CAST_NETWORK_TRACEROUTE"}) {
            // .invalid is a reserved top-level domain that never resolves.
            JSONObject e = entries(call(api, 2, "{\"params\":[\"nohost.invalid\"]}")).getJSONObject(0);
            assertEquals("CMD_STATUS_UNKNOWN_HOST", e.getString("status"));
            assertEquals(2, e.getInt("code"));
            assertEquals("", e.getString("data"));
            // Both APIs reuse callback id 2, so the first reply must be cleared before the second
            // await.
            ShadowFenveVio.calls.clear();
        }
    }

    @Test
    public void noParams() throws Exception {
        JSONObject r = call("CAST_NETWORK_PING", 3, "{}");
        assertEquals(-1, r.getInt("code"));
        assertEquals("params is null", r.getJSONObject("body").getString("msg"));
        // A null params string fails the same way as JSON without params.
        assertEquals(-1, call("CAST_NETWORK_TRACEROUTE", 4, null).getInt("code"));
    }

    @Test
    public void tracerouteToLoopback() throws Exception {
        JSONObject e = entries(call("CAST_NETWORK_TRACEROUTE", 5, "{\"params\":[\"127.0.0.1\"]}")).getJSONObject(0);
        assertEquals("CMD_STATUS_SUCCESSFUL", e.getString("status"));
        JSONArray hops = new JSONObject(e.getString("data")).getJSONArray("hops");
        assertEquals(1, hops.length());
        assertEquals("127.0.0.1", hops.getJSONObject(0).getString("ip"));
        assertEquals(1, hops.getJSONObject(0).getInt("ttl"));
        assertTrue(hops.getJSONObject(0).getDouble("time") >= 0);
    }

    /** Holds each traceroute callback at its log line until both callbacks have reached it. */
    @Implements(LogUtil.class)
    public static class ShadowLogUtil {
        /**
         * Two parties, one per traceroute callback; the barrier is cyclic, so it resets after they
         * meet.
         */
        static final CyclicBarrier both = new CyclicBarrier(2);

        @Implementation
        protected static void i(String tag, String msg) {
            try {
                // Every other info log is dropped; only finishTraceroute waits, and a lone
                // callback times out after 10 s, which fails the test through the error below.
                if (msg.equals("finishTraceroute")) both.await(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError("callbacks did not run together", e);
            }
        }
    }

    @Test
    @Config(shadows = {ShadowFenveVio.class, ShadowLogUtil.class})
    public void callbacksTogetherReplyOnceWithAll() throws Exception {
        assertEquals(2, entries(call("CAST_NETWORK_TRACEROUTE", 6, "{\"params\":[\"127.0.0.1\",\"localhost\"]}")).length());
        // Gives a late second reply time to be recorded before counting.
        Thread.sleep(500);
        // Exactly one record for id 6 means both hosts' results went out in a single reply.
        assertEquals(1, ShadowFenveVio.calls.stream().filter(c -> c.startsWith("async APM 6 ")).count());
    }
}
