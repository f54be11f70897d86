package secguard;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;

public final class SecurityGuardSetup
{
    /** Readies SecurityGuard before SecurityGuardManager.getInstance is called. */
    public static void prepare(Context context) throws SecException {
        SecurityGuardManager.start(context);
    }
}
