/*
 * Reports whether the SecurityGuard manager class can be loaded, by trying to load it by name and
 * catching ClassNotFoundException.
 */
package check;

public final class EnvironmentCheck
{
    /** True when the SecurityGuard classes can be loaded. */
    public static boolean isSupported() {
        try {
            Class.forName("com.alibaba.wireless.security.open.SecurityGuardManager");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
