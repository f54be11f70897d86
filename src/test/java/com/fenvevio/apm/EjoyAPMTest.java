package com.fenvevio.apm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.fenvevio.apm.netanalysis.command.bean.UCommandStatus;
import com.fenvevio.apm.netanalysis.module.UCNetworkInfo;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EjoyAPMTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void networkStatusUntilDestroy() {
        EjoyAPM.destroy();
        EjoyAPM.init(app);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        UCNetworkInfo info = EjoyAPM.checkNetworkStatus();
        assertTrue(info.isConnected());
        assertEquals(cm.getActiveNetworkInfo().getType(), info.getType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(EjoyAPM.checkNetworkStatus().isConnected());
        EjoyAPM.destroy();
        assertNull(EjoyAPM.checkNetworkStatus());
    }

    @Test
    public void takesCommandsOnlyWhileRegistered() throws Exception {
        EjoyAPM.destroy();
        EjoyAPM.init(app);
        BlockingQueue<UCommandStatus> done = new LinkedBlockingQueue<>();
        ThreadPoolExecutor given = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        assertTrue(EjoyAPM.register(null, given));
        EjoyAPM.traceroute("localhost", (r, s) -> done.add(s));
        assertEquals(UCommandStatus.CMD_STATUS_SUCCESSFUL, done.poll(10, TimeUnit.SECONDS));
        EjoyAPM.unregister();
        EjoyAPM.ping("127.0.0.1", (r, s) -> done.add(s));
        EjoyAPM.register();
        EjoyAPM.ping("127.0.0.1", (r, s) -> done.add(s));
        assertEquals(UCommandStatus.CMD_STATUS_SUCCESSFUL, done.poll(10, TimeUnit.SECONDS));
        // The first command ran on the given executor, the last on the manager's own, none after unregister.
        assertEquals(1, given.getTaskCount());
        given.shutdown();
    }
}
