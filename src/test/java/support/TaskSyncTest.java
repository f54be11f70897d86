/*
 * Checks that TaskSync.waitForTask returns false after its timeout (at least 1 s for task 101),
 * returns true well within 30 once another thread marks task 102, and keeps returning true
 * afterwards, even with 0.
 */
package support;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TaskSyncTest {

    @Test
    public void waitEndsWhenMarkedOrWhenTimeRunsOut() throws Exception {
        long t0 = System.nanoTime();
        assertFalse(TaskSync.waitForTask(101, 1));
        assertTrue(System.nanoTime() - t0 >= 1_000_000_000L);

        new Thread(() -> TaskSync.markDone(102)).start();
        t0 = System.nanoTime();
        assertTrue(TaskSync.waitForTask(102, 30));
        assertTrue(System.nanoTime() - t0 < 10_000_000_000L);
        assertTrue(TaskSync.waitForTask(102, 0));
    }
}
