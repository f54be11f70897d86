/*
 * Stand-in for the jf event module (com.torbenix.unisdk.jf.VendorSDK), which ships apart from this
 * source; SDK reaches it by reflection. It logs what it is given.
 */
package com.torbenix.unisdk.jf;

import android.content.Context;
import android.util.Log;

public class VendorSDK {
    private static final String TAG = "jf";

    public static void initServer(Context context, boolean debug, String gameName, String message) {
        Log.i(TAG, "initServer debug=" + debug + " game=" + gameName + " message=" + message);
    }

    public static void commitEvent(String eventName, String eventData, boolean immediately) {
        Log.i(TAG, "commitEvent " + eventName + " " + eventData + " immediately=" + immediately);
    }
}
