// Stand-in for the Java part of FMOD (org.fmod.FMOD), which is not served. It only keeps the
// context between init and close.
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context gContext;

    public static void init(Context context) {
        gContext = context;
    }

    public static void close() {
        gContext = null;
    }
}
