/*
 * Runs network diagnostics with the system ping binary. ping and traceroute queue a task on the
 * executor that register set; each task starts ping through run and uses regexes to pull the
 * address, counts, loss and times out of its text. The outcome goes to the callback on the worker
 * thread, together with a UCommandStatus. The only shared state is the executor: while mExecutor
 * is null, commands are dropped, so register must come before any command. destroy shuts down only
 * an executor this class made itself.
 */
package com.fenvevio.apm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fenvevio.apm.netanalysis.command.bean.UCommandStatus;
import com.fenvevio.apm.netanalysis.command.net.ping.PingCallback;
import com.fenvevio.apm.netanalysis.command.net.ping.PingResult;
import com.fenvevio.apm.netanalysis.command.net.traceroute.TracerouteCallback;
import com.fenvevio.apm.netanalysis.command.net.traceroute.TracerouteResult;
import com.fenvevio.apm.netanalysis.module.UCNetworkInfo;
import com.fenvevio.apm.netanalysis.utils.UCConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

/**
 * Runs ping and traceroute with the system ping command on worker threads and parses its output.
 * Commands are taken only between register and unregister (or destroy).
 */
public class APMNetAnalysisManager {
    private static final String TAG = EjoyAPM.SDK_NAME;
    private static final String PING = "ping";
    /**
     * Each ping sends three echo requests, so one reply out of three is already enough to count as
     * success.
     */
    private static final String PING_COUNT = "3";
    /**
     * Seconds between the three requests, passed to ping's -i option.
     */
    private static final String PING_INTERVAL = "0.2";
    /** Seconds to wait for a reply. */
    private static final String PING_TIMEOUT = "1";
    /**
     * Traceroute probes TTL 1 up to 30 and stops at the first direct reply. With a 1 s reply
     * timeout, an unreachable host can keep a worker busy for about 30 s plus process start-up.
     */
    private static final int MAX_HOPS = 30;
    /**
     * Core and maximum size of the executor that register builds. With its unbounded queue the
     * pool never grows past four threads, and extra commands wait in line.
     */
    private static final int POOL_SIZE = 4;

    /** "PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data." or "PING ::1(::1) 56 data bytes" */
    private static final Pattern HEADER = Pattern.compile("^PING\\s+\\S+?\\s*\\(([^()\\s]+)\\)", Pattern.MULTILINE);
    /** "3 packets transmitted, 3 received, 0% packet loss, time 402ms" */
    private static final Pattern STATS = Pattern.compile("(\\d+) packets transmitted, (\\d+) received.*?([\\d.]+)% packet loss");
    /** "rtt min/avg/max/mdev = 0.037/0.186/0.335/0.149 ms" */
    private static final Pattern RTT = Pattern.compile("min/avg/max(?:/mdev)? = ([\\d.]+)/([\\d.]+)/([\\d.]+)(?:/([\\d.]+))? ms");
    /** "64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.035 ms" */
    private static final Pattern REPLY = Pattern.compile("bytes from (\\S+?):? icmp_seq=\\d+.*time=([\\d.]+) ms");
    /** "From 192.0.2.1 icmp_seq=1 Time to live exceeded" (IPv6: "Time exceeded: Hop limit") */
    private static final Pattern TTL_EXCEEDED = Pattern.compile("^From (\\S+?):? icmp_seq=\\d+ Time (?:to live )?exceeded", Pattern.MULTILINE);

    private final Context mContext;
    /** The executor commands go to; null while not registered. */
    private volatile ThreadPoolExecutor mExecutor;
    /** The executor this manager made itself, shut down by destroy. */
    private ThreadPoolExecutor mOwnExecutor;

    /**
     * The context is used only by checkNetworkStatus, to reach ConnectivityManager.
     */
    public APMNetAnalysisManager(Context context) {
        mContext = context;
    }

    /**
     * Starts taking commands on threadPoolExecutor, or on an executor of its own when it is null.
     */
    public void register(UCConfig config, ThreadPoolExecutor threadPoolExecutor) {
        // The own executor is created on the first register with null and reused by later ones, so
        // repeated register calls build only one pool.
        if (threadPoolExecutor == null) {
            if (mOwnExecutor == null) {
                mOwnExecutor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                        new LinkedBlockingQueue<Runnable>());
                // Lets all four threads end after 30 s idle, so a registered but unused manager
                // holds no threads.
                mOwnExecutor.allowCoreThreadTimeOut(true);
            }
            threadPoolExecutor = mOwnExecutor;
        }
        // mExecutor is volatile, so ping and traceroute on other threads see this executor at
        // once. An own executor made earlier stays alive even when a caller's executor is passed
        // in later; only destroy shuts it down.
        mExecutor = threadPoolExecutor;
    }

    /**
     * Later commands are dropped without a callback; running ones still finish.
     */
    public void unregister() {
        // The own executor is kept, so a later register(null) reuses it.
        mExecutor = null;
    }

    public UCNetworkInfo checkNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network gives connected false with type -1.
        if (info == null) {
            return new UCNetworkInfo(false, -1);
        }
        return new UCNetworkInfo(info.isConnected(), info.getType());
    }

    public void destroy() {
        // Cleared first, so commands issued from now on are dropped with a log line.
        mExecutor = null;
        if (mOwnExecutor != null) {
            // shutdown refuses new tasks but lets queued and running commands finish, so their
            // callbacks still fire.
            mOwnExecutor.shutdown();
            // Forgetting the pool makes a later register(null) build a fresh one.
            mOwnExecutor = null;
        }
    }

    public void ping(final String host, final PingCallback callback) {
        // The volatile field is read once into a local, so an unregister on another thread between
        // the check and execute cannot make it null under this call.
        ThreadPoolExecutor executor = mExecutor;
        if (executor == null) {
            Log.w(TAG, "ping " + host + " dropped: not registered");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runPing(host, callback);
            }
        });
    }

    public void traceroute(final String host, final TracerouteCallback callback) {
        ThreadPoolExecutor executor = mExecutor;
        if (executor == null) {
            Log.w(TAG, "traceroute " + host + " dropped: not registered");
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runTraceroute(host, callback);
            }
        });
    }

    private void runPing(String host, PingCallback callback) {
        // Defaults: every caught exception except an unknown host ends with a null result and
        // CMD_STATUS_FAILED.
        PingResult result = null;
        UCommandStatus status = UCommandStatus.CMD_STATUS_FAILED;
        try {
            // Resolving here tells an unknown host apart, and ping gets an address, never an option.
            String ip = InetAddress.getByName(host).getHostAddress();
            // -n keeps addresses numeric, -c sends three requests, -i spaces them 0.2 s apart and
            // -W waits at most 1 s for each reply.
            String out = run(PING, "-n", "-c", PING_COUNT, "-i", PING_INTERVAL, "-W", PING_TIMEOUT, ip);
            Matcher header = HEADER.matcher(out);
            Matcher stats = STATS.matcher(out);
            Matcher rtt = RTT.matcher(out);
            // Each pattern is searched once, and its groups are read only when it matched.
            boolean hasStats = stats.find();
            boolean hasRtt = rtt.find();
            // Without a summary line nothing counts as received, so the status stays failed.
            int received = hasStats ? Integer.parseInt(stats.group(2)) : 0;
            result = new PingResult(host, header.find() ? header.group(1) : ip,
                    hasStats ? Integer.parseInt(stats.group(1)) : 0, received,
                    hasStats ? Double.parseDouble(stats.group(3)) : 100,
                    hasRtt ? Double.valueOf(rtt.group(1)) : null,
                    hasRtt ? Double.valueOf(rtt.group(2)) : null,
                    hasRtt ? Double.valueOf(rtt.group(3)) : null,
                    hasRtt && rtt.group(4) != null ? Double.valueOf(rtt.group(4)) : null);
            // One reply is enough: 3 sent and 1 received still reports success, with the measured
            // loss in the result.
            if (received > 0) {
                status = UCommandStatus.CMD_STATUS_SUCCESSFUL;
            }
        } catch (UnknownHostException e) {
            status = UCommandStatus.CMD_STATUS_UNKNOWN_HOST;
        } catch (IOException e) {
            // Covers a failure to start or read the ping process; the result stays null.
            Log.e(TAG, "ping " + host + " failed", e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the exception cleared, so the worker thread still
            // sees it; the callback is called all the same.
            Thread.currentThread().interrupt();
        }
        // Reached for every caught outcome, on the worker thread that ran the command.
        callback.onPingFinish(result, status);
    }

    private void runTraceroute(String host, TracerouteCallback callback) {
        TracerouteResult result = null;
        UCommandStatus status = UCommandStatus.CMD_STATUS_FAILED;
        try {
            String ip = InetAddress.getByName(host).getHostAddress();
            // The result is created only once the host resolves, which is why an unknown host
            // reports a null result.
            result = new TracerouteResult(host, ip);
            for (int ttl = 1; ttl <= MAX_HOPS; ttl++) {
                long start = System.nanoTime();
                // One request per TTL: -t sets the outgoing TTL, so the router where it runs out
                // answers with time exceeded. -W caps the wait at 1 s.
                String out = run(PING, "-n", "-c", "1", "-W", PING_TIMEOUT, "-t", String.valueOf(ttl), ip);
                Matcher reply = REPLY.matcher(out);
                // A normal echo reply means the target itself answered: its hop is added with
                // ping's time, the status becomes successful and probing stops.
                if (reply.find()) {
                    result.addHop(ttl, reply.group(1), Double.valueOf(reply.group(2)));
                    status = UCommandStatus.CMD_STATUS_SUCCESSFUL;
                    break;
                }
                Matcher exceeded = TTL_EXCEEDED.matcher(out);
                if (exceeded.find()) {
                    // ping prints no time for a router's answer: the probe's own duration stands in.
                    result.addHop(ttl, exceeded.group(1), Math.round((System.nanoTime() - start) / 1e3) / 1e3);
                } else {
                    // Neither line means no answer came within the timeout, recorded as "*"
                    // without a time. If all 30 TTLs pass without a reply, the status stays failed
                    // while the result holds every hop.
                    result.addHop(ttl, "*", null);
                }
            }
        } catch (UnknownHostException e) {
            status = UCommandStatus.CMD_STATUS_UNKNOWN_HOST;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "traceroute " + host + " failed", e);
        } catch (InterruptedException e) {
            // An interrupt also ends the loop early, and the hops found so far are kept.
            Thread.currentThread().interrupt();
        }
        callback.onTracerouteFinish(result, status);
    }

    /**
     * Runs the command and returns what it printed (standard output and error together).
     */
    private static String run(String... command) throws IOException, InterruptedException {
        // Merging standard error into the same stream puts its messages into the returned text and
        // leaves only one pipe to drain.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        // Reading to end of stream before waitFor keeps the child from blocking on a full output
        // pipe. The reader is closed even when reading fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with a newline, so the ^ anchors of the MULTILINE patterns
                // match at the start of each line.
                out.append(line).append('\n');
            }
        }
        // The exit code is ignored; only the parsed text decides the outcome.
        process.waitFor();
        return out.toString();
    }
}
