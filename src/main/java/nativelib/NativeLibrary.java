package nativelib;

public final class NativeLibrary
{
    /** Whether the component's native library loaded (tried once). */
    public static final boolean loaded = load();

    private static boolean load() {
        try {
            System.loadLibrary("gamesec");
            return true;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
