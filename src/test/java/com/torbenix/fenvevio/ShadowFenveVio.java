/*
 * Robolectric shadow for FenveVio whose native result callbacks each append one space-separated
 * line, led by the kind of result, to the static calls list. await polls that list by prefix while
 * running the main looper, so tests can wait for results produced on any thread.
 */
package com.torbenix.fenvevio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records what FenveVio hands the engine, one line a call; tests clear calls themselves. */
@Implements(FenveVio.class)
public class ShadowFenveVio {
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /** Runs the main looper until a call starting with prefix is recorded (at most ms); gives its rest or null. */
    public static String await(String prefix, long ms) throws InterruptedException {
        // Counted, not timed: Robolectric's clock stands still here.
        for (long n = 0; n <= ms / 20; n++) {
            // Runs whatever is queued on the main looper, so results posted there are recorded
            // before the scan.
            shadowOf(Looper.getMainLooper()).idle();
            for (String c : calls) {
                if (c.startsWith(prefix)) return c.substring(prefix.length());
            }
            // A real sleep that lets background threads progress; ms of 5000 gives 5000/20 + 1 =
            // 251 rounds, each ending in one.
            Thread.sleep(20);
        }
        return null;
    }

    @Implementation
    protected static void nativeLuaInit(long L, boolean register) {
        calls.add("lua " + L + " " + register);
    }

    @Implementation
    protected static void nativeOnInitResult(String sdkName, boolean success, String msg) {
        calls.add("init " + sdkName + " " + success + " " + msg);
    }

    @Implementation
    protected static void nativeOnLoginResult(String sdkName, boolean success, String json) {
        calls.add("login " + sdkName + " " + success + " " + json);
    }

    @Implementation
    protected static void nativeOnLogoutResult(String sdkName, String json) {
        calls.add("logout " + sdkName + " " + json);
    }

    @Implementation
    protected static void nativeOnAsyncCallResult(String sdkName, int cbId, String json, byte[] data) {
        // The data bytes are not recorded.
        calls.add("async " + sdkName + " " + cbId + " " + json);
    }
}
