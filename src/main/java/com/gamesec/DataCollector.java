/*
 * Gathers device data for the native core. start stores the Android ID and starts the UMID token
 * thread, and initWUAInfo runs WUA collection on a thread of its own. sendMsgHandler passes
 * messages to the native sm method on one handler thread, created on first use. Each finished step
 * is reported to TaskSync.markDone under its task number.
 */
package com.gamesec;

import device.DeviceInfo;

import support.TaskSync;

import umid.UmidTokenThread;

import wua.init.WuaInfoInitThread;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

public final class DataCollector
{
    public static boolean extendedWait = false;
    /**
     * Holds the token thread started by the latest start call.
     */
    public static UmidTokenThread umidThread = null;

    private static Handler msgHandler = null;

    /** Records the device id, marks the device data ready (task 1) and starts fetching the UMID token. */
    public static void start(Context context) {
        DeviceInfo.deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Task 1 is marked done as soon as the device id is stored, before the token thread
        // starts.
        TaskSync.markDone(1);
        umidThread = new UmidTokenThread(context);
        umidThread.start();
    }

    /** Collects the WUA info on a thread of its own and hands it to the listener. */
    public static void initWUAInfo(IWUAInfoInitListener listener) {
        new WuaInfoInitThread(listener).start();
    }

    /** Hands the message to the native core on the handler thread, then marks task {@code what} done. */
    public static synchronized void sendMsgHandler(final int what, final String msg) {
        // The handler thread is made on first use. The synchronized method keeps it to a single
        // thread, so messages run one at a time in posting order.
        if (msgHandler == null) {
            HandlerThread thread = new HandlerThread("DataCollector");
            thread.start();
            msgHandler = new Handler(thread.getLooper());
        }
        msgHandler.post(new Runnable() {
            @Override
            public void run() {
                sm(what, msg);
                // The task is marked done only after sm returns.
                TaskSync.markDone(what);
            }
        });
    }

    private static native void sm(int what, String msg);

    public static native byte[] gsdb(String deviceId, String token, String sdkVersion);

    public static native Object cn(int code, Object... args);
}
