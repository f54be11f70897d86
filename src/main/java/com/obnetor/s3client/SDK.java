/*
 * Bridges a single S3Activity to the FenveVio SDK and to logging and vendor classes reached by
 * reflection. init stores the activity in a static field, so it has to run first. The lifecycle
 * forwards, invoke, copyStr, initServer and getSystemLang all read that field; the lifecycle
 * methods simply pass the activity and their arguments to the FenveVio singleton. invoke is a
 * string-keyed dispatcher that defers its work to the activity's GL thread, where it can exit,
 * copy text, set up Lua or call initServer. The reflective helpers look up a class and a static
 * method by name at call time and print the stack trace of any exception they catch.
 */
package com.obnetor.s3client;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.export.SystemInfo;
import com.obnetor.framework.JniProxy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class SDK {

    public static S3Activity context;

    public static void init(S3Activity context){
        SDK.context = context;
    }

    public static void luaInit() {
        // The native Lua state handle arrives as a long and is passed unchanged to FenveVio.
        long L = JniProxy.nativeGetLuaState();
        FenveVio.getInstance().luaInit(L, true);
        System.out.println("----------------lua init ------------------------");
    }

    public static void onCreate() {
        // FenveVio is initialised with the stored activity before onCreate is forwarded to it.
        FenveVio.getInstance().init(context, null);
        FenveVio.getInstance().onCreate(context);
    }

    public static void onDestroy() {
        FenveVio.getInstance().onDestroy(context);
    }

    public static void onPause() {
        FenveVio.getInstance().onPause(context);
    }

    public static void onResume() {
        FenveVio.getInstance().onResume(context);
    }

    public static void onRestart() {
        FenveVio.getInstance().onRestart(context);
    }

    public static void onNewIntent(Intent intent) {
        FenveVio.getInstance().onNewIntent(context, intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        FenveVio.getInstance().onActivityResult(context, requestCode, resultCode, data);
    }

    public static void onStart() {
        FenveVio.getInstance().onStart(context);
    }

    public static void onStop() {
        FenveVio.getInstance().onStop(context);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        FenveVio.getInstance().onConfigurationChanged(context, newConfig);
    }

    /**
     * The print runs on the caller's thread, but the key checks run later on the GL thread. Keys
     * are compared with equals, so unknown keys do nothing. bytes is read only for init_server,
     * where it is decoded with the platform default charset. Example: key init_server, value "g"
     * and the bytes of "hello" lead to initServer("g", "hello").
     */
    public static void invoke(final String key, final String value, final byte[] bytes) {
        System.out.print("exit game" + key + "  " + value);
        context.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (key.equals("exit")) {
                    context.finish();
                }
                if (key.equals("copy")) {
                    copyStr(value);
                }
                if (key.equals("lua_init")) {
                    luaInit();
                }
                if (key.equals("init_server")) {
                    initServer(value, new String(bytes));
                }
            }
        });
    }

    public static void copyStr(String str) {
        // The plain-text clip gets the label text and replaces the current primary clip on the
        // activity's clipboard.
        ClipData clip = ClipData.newPlainText("text", str);
        context.clipboard.setPrimaryClip(clip);
    }

    public static void initServer(String gameName, String message)
    {
        try {
            Log.i("[EJOY][JAVA]", "initServer "+gameName);
            // Because the class is looked up by name, an absent vendor class fails at runtime, not
            // at build time. The null receiver marks the target as static, and the boolean
            // argument is always passed as false.
            Class<?> cls = Class.forName("com.torbenix.unisdk.jf.VendorSDK");
            Method method = cls.getMethod("initServer", Context.class, boolean.class, String.class, String.class);
            method.invoke(null, context, false, gameName, message);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void commitEvent(String event_name, String event_data)
    {
        try {
            Log.i("[EJOY][JAVA]", "commitEvent "+event_name);
            Class<?> cls = Class.forName("com.torbenix.unisdk.jf.VendorSDK");
            // The expected signature is name, data, then a boolean passed as true; a mismatch
            // raises NoSuchMethodException, which is only printed.
            Method method = cls.getMethod("commitEvent", String.class, String.class, boolean.class);
            method.invoke(null, event_name, event_data, true);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public static void i18nApusCommitEvent(String event_name, String labels, String stat, String stats)
    {
        try {
            Log.i("[EJOY][JAVA]", "i18nApusCommitEvent "+event_name);
            Class<?> cls = Class.forName("com.torbenix.fenvevio.ejoylog.EjoyLog");
            Method method = cls.getMethod("commitEvent", String.class, Map.class, String.class, Map.class);
            // labels and stats must be JSON object strings. Each label value is read as a string
            // and each stat value as a double, so labels {"a":"x"} and stats {"n":3} give the maps
            // a→x and n→3.0. Bad JSON or a non-numeric stat throws a JSONException, which the last
            // handler catches, and the event is not committed.
            Map labelMap = new HashMap();
            JSONObject oLabels = new JSONObject(labels);
            Iterator<?> labelKeys = oLabels.keys();
            while(labelKeys.hasNext()) {
                String labelKey = labelKeys.next().toString();
                String labelValue = oLabels.getString(labelKey);
                labelMap.put(labelKey, labelValue);
                Log.i("[EJOY][JAVA]", "labels "+labelKey+":"+labelValue);
            }
            Map statMap = new HashMap();
            JSONObject oStats = new JSONObject(stats);
            Iterator<?> statsKeys = oStats.keys();
            while(statsKeys.hasNext()) {
                String statKey = statsKeys.next().toString();
                Double statValue = oStats.getDouble(statKey);
                statMap.put(statKey, statValue);
                Log.i("[EJOY][JAVA]", "stats "+statKey+":"+statValue);
            }
            method.invoke(null, event_name, labelMap, stat, statMap);
            Log.i("[EJOY][JAVA]", "i18nApusCommitEvent finish");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void i18nApusOpenLog()
    {
        try {
            Log.i("[EJOY][JAVA]", "i18nApusOpenLog");
            Class<?> cls = Class.forName("com.torbenix.fenvevio.ejoylog.EjoyLog");
            Method method = cls.getMethod("openLogWithConfig", JSONObject.class);
            // Logging is opened with saving on and the level set to debug.
            JSONObject config = new JSONObject();
            config.put("is_save", true);
            config.put("level", "debug");
            method.invoke(null, config);
            Log.i("[EJOY][JAVA]", "i18nApusOpenLog finish");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getSystemLang() {
        return SystemInfo.getLanguageAndScript(context);
    }

}
