/*
 * Exposes a process-wide static facade over a single APMNetAnalysisManager. init creates the
 * manager from a Context. register, unregister, ping, traceroute and checkNetworkStatus forward to
 * it only while it exists, and otherwise return false, null or nothing. destroy tears the manager
 * down and clears it so that a later init can build a new one. Every entry point takes the lock on
 * the EjoyAPM class, either as a static synchronized method or through an explicit block, so these
 * calls never run at the same time as each other.
 */
package com.fenvevio.apm;

import android.content.Context;
import android.util.Log;

import com.fenvevio.apm.netanalysis.command.net.ping.PingCallback;
import com.fenvevio.apm.netanalysis.command.net.traceroute.TracerouteCallback;
import com.fenvevio.apm.netanalysis.module.UCNetworkInfo;
import com.fenvevio.apm.netanalysis.utils.UCConfig;

import java.util.concurrent.ThreadPoolExecutor;

public class EjoyAPM {


    public static final String SDK_NAME = "EjoyAPM";
    public static final String UClOUD_SDK_VERSION = "2.0.0";
    private static final String TAG = SDK_NAME;
    /**
     * Null until init runs and null again after destroy; each forwarding method checks it while
     * holding the class lock.
     */
    private static volatile APMNetAnalysisManager mManager;
    private static EjoyAPM _apmSDK;
    public static final int CUSTOM_IP_LIST_SIZE = 5;
    /**
     * 定义构造方法
     */
    private EjoyAPM() {
    }

    /**
     * 单例模式
     */
    public static EjoyAPM getInstance() {
        if (_apmSDK == null) {
            synchronized (EjoyAPM.class) {
                if (_apmSDK == null) {
                    _apmSDK = new EjoyAPM();
                }
            }
        }
        return _apmSDK;
    }

    /**
     * Only the first call after startup or after destroy builds a manager and returns true; later
     * calls keep the existing manager and ignore the new context.
     */
    public synchronized static boolean init(Context context){
        Log.i(TAG, "init");
        if (mManager == null) {
            mManager = new APMNetAnalysisManager(context);
            return true;
        } else {
            return false;
        }
    }

    public synchronized static boolean register() {
        return register(null, null);
    }

    public synchronized static boolean register(UCConfig config) {
        return register(config, null);
    }

    /**
     * Before init the request is dropped, and the callback is not called from here.
     */
    public synchronized static void ping(String url, PingCallback callback) {
        if (mManager == null) {
            return;
        } else {
            mManager.ping(url, callback);
            return;
        }
    }

    public synchronized static void traceroute(String url, TracerouteCallback callback) {
        if (mManager == null) {
            return;
        } else {
            mManager.traceroute(url, callback);
            return;
        }
    }

    public synchronized static boolean register(UCConfig config, ThreadPoolExecutor threadPoolExecutor) {
        if (mManager == null) {
            return false;
        } else {
            mManager.register(config, threadPoolExecutor);
            return true;
        }
    }

    public static boolean unregister() {
        synchronized (EjoyAPM.class) {
            if (mManager != null) {
                mManager.unregister();
                return true;
            } else {
                return false;
            }
        }
    }

    public static UCNetworkInfo checkNetworkStatus() {
        synchronized (EjoyAPM.class) {
            if (mManager != null) {
                return mManager.checkNetworkStatus();
            } else {
                return null;
            }
        }
    }

    public synchronized static void destroy() {
        if (mManager == null) {
            return;
        } else {
            mManager.destroy();
            mManager = null;
            return;
        }
    }

}
