/*
 * Singleton hub between the native engine and vendor SDK plug-ins. init takes a JSON config,
 * either from the argument or from the fenvevio.json asset, creates one plug-in class per
 * top-level key by reflection and registers it under the SDK name it reports. Engine calls name a
 * plug-in to reach it, and lifecycle callbacks fan out to all plug-ins in load order. Init, login,
 * logout and async outcomes come back through the native methods, tagged with the plug-in's name.
 */
package com.torbenix.fenvevio;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.util.Log;

import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.UserInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the vendor plug-ins named in the config, forwards the activity lifecycle to them, routes the
 * engine's calls to a plug-in by its SDK name and carries every outcome back through the native
 * methods below.
 */
public class FenveVio {
    private static final String TAG = "[EJOY][JAVA]";
    private static final String CONFIG_ASSET = "fenvevio.json";
    /**
     * Plug-in classes are looked up as this prefix plus the config key plus ".VendorSDK"; the key
     * abc loads com.torbenix.unisdk.abc.VendorSDK.
     */
    private static final String PLUGIN_PACKAGE = "com.torbenix.unisdk.";

    /**
     * Created on the first getInstance call and never reset.
     */
    private static FenveVio instance;

    /**
     * The activity from the latest init. login and logout hand it to plug-ins, so it is null until
     * init runs.
     */
    private Activity ctx;
    // Keyed by each plug-in's getSDKName(), in config order.
    private volatile Map<String, SDKProxyBase> sdks = new LinkedHashMap<String, SDKProxyBase>();

    /**
     * One delegate is shared by every plug-in; each call carries its sdkName, so the native side
     * can tell the sources apart.
     */
    private final SDKDelegate delegate = new SDKDelegate() {
        @Override
        public void onAsyncCallResult(String sdkName, int cbId, String json, byte[] data) {
            nativeOnAsyncCallResult(sdkName, cbId, json, data);
        }
    };

    private static native void nativeLuaInit(long L, boolean register);

    private static native void nativeOnInitResult(String sdkName, boolean success, String msg);

    private static native void nativeOnLoginResult(String sdkName, boolean success, String json);

    private static native void nativeOnLogoutResult(String sdkName, String json);

    private static native void nativeOnAsyncCallResult(String sdkName, int cbId, String json, byte[] data);

    /**
     * synchronized, so two threads calling this first at the same moment get the same instance.
     */
    public static synchronized FenveVio getInstance() {
        if (instance == null) {
            instance = new FenveVio();
        }
        return instance;
    }

    public Activity getCtx() {
        return ctx;
    }

    /**
     * Keeps the activity and loads one plug-in per config entry; a null config is read from the
     * fenvevio.json asset. A second call replaces the loaded plug-ins.
     */
    public void init(Activity activity, JSONObject config) {
        ctx = activity;
        // With no config given, the asset is read; an unreadable asset gives an empty object and
        // so no plug-ins.
        if (config == null) {
            config = readConfig(activity);
        }
        Map<String, SDKProxyBase> loaded = new LinkedHashMap<String, SDKProxyBase>();
        // The new map is published before it is filled. Lookups during init see only the plug-ins
        // loaded so far, and the earlier set is dropped at once.
        sdks = loaded;
        Iterator<String> names = config.keys();
        while (names.hasNext()) {
            String name = names.next();
            try {
                // The class needs an accessible no-argument constructor. A missing class, a
                // failing constructor or a class that is not an SDKProxyBase all land in the catch
                // below.
                SDKProxyBase sdk = (SDKProxyBase) Class.forName(PLUGIN_PACKAGE + name + ".VendorSDK").getDeclaredConstructor().newInstance();
                final String sdkName = sdk.getSDKName();
                LogUtil.i(TAG, "FenveVio load " + name + " as " + sdkName + " " + sdk.getSDKVersionName());
                // The map key is the SDK name the plug-in reports, not the config key. If two
                // plug-ins report the same name, the later one replaces the earlier in the map,
                // though both have been initialised.
                loaded.put(sdkName, sdk);
                // The auth listener is attached before init, so the plug-in has it from the start.
                sdk.setAuthListener(authListener(sdkName));
                // Each plug-in gets its own config entry, or null when that entry is not a JSON
                // object.
                sdk.init(activity, config.optJSONObject(name), new InitListener() {
                    @Override
                    public void onInitSuccess() {
                        nativeOnInitResult(sdkName, true, null);
                    }

                    @Override
                    public void onInitFailed(String msg) {
                        nativeOnInitResult(sdkName, false, msg);
                    }
                }, delegate);
            } catch (Exception e) {
                // A failing plug-in is logged and skipped while the rest still load. If its init
                // threw, it was already added to the map and stays there.
                Log.e(TAG, "FenveVio cannot load plug-in " + name, e);
            }
        }
    }

    /**
     * Reads the whole asset as UTF-8 JSON; any failure, including malformed JSON, yields an empty
     * object.
     */
    private static JSONObject readConfig(Activity activity) {
        try {
            InputStream in = activity.getAssets().open(CONFIG_ASSET);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop.
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                // Closes the asset even when reading or parsing throws.
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "FenveVio cannot read " + CONFIG_ASSET, e);
            return new JSONObject();
        }
    }

    /**
     * Each plug-in gets its own listener with its SDK name bound in, so results reach native code
     * tagged with their source.
     */
    private static AuthListener authListener(final String sdkName) {
        return new AuthListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo, JSONObject data) {
                JSONObject json = new JSONObject();
                try {
                    // Builds JSON with token, channel, channel_product_code and data. org.json's
                    // put drops a key whose value is null, so absent fields are left out rather
                    // than written as null.
                    json.put("token", userInfo.token);
                    json.put("channel", userInfo.channel);
                    json.put("channel_product_code", userInfo.channelProductCode);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Sent even if building the JSON failed part way, with whatever fields were added.
                nativeOnLoginResult(sdkName, true, json.toString());
            }

            @Override
            public void onLoginFailure(AUTH_ERROR error, String msg, JSONObject data) {
                JSONObject json = new JSONObject();
                try {
                    // The error is sent as its enum constant name.
                    json.put("error", error.name());
                    json.put("msg", msg);
                    json.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                nativeOnLoginResult(sdkName, false, json.toString());
            }

            @Override
            public void onLogoutSuccess(JSONObject data) {
                // Without data, the native side gets null rather than JSON text.
                nativeOnLogoutResult(sdkName, data == null ? null : data.toString());
            }
        };
    }

    /**
     * Hands the Lua state to the native binding.
     */
    public void luaInit(long L, boolean register) {
        nativeLuaInit(L, register);
    }

    /**
     * An unknown name is only logged; callers then do nothing, and jsonSyncCall returns null.
     */
    private SDKProxyBase find(String sdkName) {
        SDKProxyBase sdk = sdks.get(sdkName);
        if (sdk == null) {
            Log.e(TAG, "FenveVio no plug-in " + sdkName);
        }
        return sdk;
    }

    // Null, empty or malformed text gives null.
    private static JSONObject toJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The plug-in's answer comes back later, if at all, through the delegate given at init, which
     * passes cbId through to nativeOnAsyncCallResult.
     */
    public void jsonAsyncCall(String sdkName, String api, int cbId, String json, byte[] data) {
        SDKProxyBase sdk = find(sdkName);
        if (sdk != null) {
            sdk.jsonAsyncCall(api, cbId, json, data);
        }
    }

    /**
     * Returns the plug-in's answer directly, or null when no plug-in has that name.
     */
    public String jsonSyncCall(String sdkName, String api, String json, byte[] data) {
        SDKProxyBase sdk = find(sdkName);
        return sdk == null ? null : sdk.jsonSyncCall(api, json, data);
    }

    /**
     * Nothing is returned and no callback id is passed.
     */
    public void jsonCast(String sdkName, String api, String json, byte[] data) {
        SDKProxyBase sdk = find(sdkName);
        if (sdk != null) {
            sdk.jsonCast(api, json, data);
        }
    }

    public void login(String sdkName, String json) {
        SDKProxyBase sdk = find(sdkName);
        if (sdk != null) {
            // The JSON text goes through toJson, so bad text reaches the plug-in as null. The
            // outcome comes back through the auth listener set at init.
            sdk.login(ctx, toJson(json));
        }
    }

    public void logout(String sdkName, String json) {
        SDKProxyBase sdk = find(sdkName);
        if (sdk != null) {
            // As with login, the outcome arrives through onLogoutSuccess of that plug-in's auth
            // listener.
            sdk.logout(ctx, toJson(json));
        }
    }

    /**
     * Lifecycle calls reach every loaded plug-in in load order; before init the map is empty and
     * nothing happens.
     */
    public void onCreate(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onCreate(context);
        }
    }

    public void onDestroy(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onDestroy(context);
        }
    }

    public void onPause(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onPause(context);
        }
    }

    public void onResume(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onResume(context);
        }
    }

    public void onRestart(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onRestart(context);
        }
    }

    public void onStart(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onStart(context);
        }
    }

    public void onStop(Activity context) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onStop(context);
        }
    }

    public void onNewIntent(Activity context, Intent intent) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onNewIntent(context, intent);
        }
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
        for (SDKProxyBase sdk : sdks.values()) {
            sdk.onConfigurationChanged(context, newConfig);
        }
    }
}
