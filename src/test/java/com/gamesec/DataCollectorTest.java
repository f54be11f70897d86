package com.gamesec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.alibaba.wireless.security.open.SecurityGuardManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import support.TaskSync;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DataCollectorTest.NativeCore.class)
public class DataCollectorTest {

    /** Records what reaches the native core. */
    @Implements(DataCollector.class)
    public static class NativeCore {
        static final List<String> sent = new CopyOnWriteArrayList<>();
        static final List<String> gsdbArgs = new CopyOnWriteArrayList<>();

        @Implementation
        protected static void sm(int what, String msg) {
            sent.add(what + " " + msg);
        }

        @Implementation
        protected static byte[] gsdb(String deviceId, String token, String sdkVersion) {
            gsdbArgs.addAll(Arrays.asList(deviceId, token, sdkVersion));
            return null;
        }
    }

    private Context ctx;

    @Before
    public void startCollector() throws Exception {
        NativeCore.sent.clear();
        ctx = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        DataCollector.start(ctx);
        DataCollector.umidThread.join(30000);
    }

    private String standInToken() throws Exception {
        return SecurityGuardManager.getInstance(ctx).getUMIDComp().getSecurityToken(0);
    }

    @Test
    public void umidTokenIsSentOnce() throws Exception {
        String token = standInToken();
        assertEquals(token, DataCollector.umidThread.securityToken);
        assertEquals(SecurityGuardManager.getInstance(ctx).getSDKVerison(), DataCollector.umidThread.sdkVersion);
        // The message reaches the native core on the collector's handler thread.
        for (int i = 0; i < 100 && NativeCore.sent.isEmpty(); i++) Thread.sleep(50);
        assertEquals(Collections.singletonList("8 {\"\":\"" + token + "\"}"), NativeCore.sent);
        assertTrue(TaskSync.waitForTask(8, 0));
    }

    @Test
    public void wuaListenerGetsTokenAndDeviceData() throws Exception {
        LinkedBlockingQueue<HashMap<String, String>> calls = new LinkedBlockingQueue<>();
        NativeCore.gsdbArgs.clear();
        DataCollector.initWUAInfo(calls::add);
        HashMap<String, String> map = calls.poll(30, TimeUnit.SECONDS);
        // All keys are hidden ("") and collapse to the last entry, the native core's device data (null here).
        assertEquals(Collections.singletonMap("", null), map);
        assertEquals(Arrays.asList("a1d2", standInToken(), "0.0.0-standin"), NativeCore.gsdbArgs);
    }
}
