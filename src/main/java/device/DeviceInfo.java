package device;

import android.os.Build;

public final class DeviceInfo
{
    public static String deviceId = null;

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }
}
