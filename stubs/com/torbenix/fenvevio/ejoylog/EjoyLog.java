/*
 * Stand-in for the EjoyLog module, which ships apart from this source; SDK reaches it by
 * reflection. It logs what it is given, at the level openLogWithConfig sets (info until then).
 */
package com.torbenix.fenvevio.ejoylog;

import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class EjoyLog {
    private static final String TAG = "EjoyLog";
    private static int level = Log.INFO;

    public static void openLogWithConfig(JSONObject config) {
        switch (config.optString("level")) {
            case "verbose": level = Log.VERBOSE; break;
            case "debug": level = Log.DEBUG; break;
            case "warn": level = Log.WARN; break;
            case "error": level = Log.ERROR; break;
            default: level = Log.INFO; break;
        }
        Log.println(level, TAG, "openLogWithConfig " + config);
    }

    public static void commitEvent(String eventName, Map<String, String> labels, String stat, Map<String, Double> stats) {
        Log.println(level, TAG, "commitEvent " + eventName + " labels=" + labels + " stat=" + stat + " stats=" + stats);
    }
}
