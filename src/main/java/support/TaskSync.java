package support;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public final class TaskSync
{
    private static final ReentrantLock lock = new ReentrantLock();
    private static final Condition taskDone = lock.newCondition();
    private static final Set<Integer> doneTasks = new HashSet<Integer>();

    public static void markDone(int id) {
        lock.lock();
        try {
            doneTasks.add(id);
            taskDone.signalAll();
        } finally {
            lock.unlock();
        }
    }

    /** True as soon as task {@code id} has been marked done; false when the seconds run out. */
    public static boolean waitForTask(int id, long seconds) {
        long nanos = TimeUnit.SECONDS.toNanos(seconds);
        lock.lock();
        try {
            while (!doneTasks.contains(id)) {
                if (nanos <= 0L) {
                    return false;
                }
                nanos = taskDone.awaitNanos(nanos);
            }
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        } finally {
            lock.unlock();
        }
    }
}
