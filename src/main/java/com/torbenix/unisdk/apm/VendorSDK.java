/*
 * Bridges a script layer to the EjoyAPM network diagnostics library. vendorInit keeps the delegate
 * in a static field and sets up EjoyAPM. jsonAsyncCall then dispatches ping and traceroute
 * requests; each parses a JSON "params" array of targets, starts one library call per target and
 * merges the per-target results into a single reply. That reply goes back through the delegate
 * under the "APM" channel with the caller's callback id. jsonCast handles the script's
 * init-finished notice by setting a static flag, and vendorInit must run before any async call
 * because replies go through the stored delegate.
 */
package com.torbenix.unisdk.apm;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.fenvevio.apm.EjoyAPM;
import com.fenvevio.apm.netanalysis.command.bean.UCommandStatus;
import com.fenvevio.apm.netanalysis.command.net.ping.PingCallback;
import com.fenvevio.apm.netanalysis.command.net.ping.PingResult;
import com.fenvevio.apm.netanalysis.command.net.traceroute.TracerouteCallback;
import com.fenvevio.apm.netanalysis.command.net.traceroute.TracerouteResult;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {
    /**
     * Sent with every async reply so the delegate can route it back to this SDK.
     */
    private static final String CHANNEL = "APM";
    /**
     * Key of the JSON array of targets inside the params string, for example
     * {"params":["a.com","b.com"]}.
     */
    private static final String LUA_KEY_PARAMS = "params";
    /**
     * 上报初始化完成
     */
    public static final String CAST_LUA_INIT_FINISH = "CAST_LUA_INIT_FINISH";
    /**
     * 网络 PING
     */
    public static final String CAST_NETWORK_PING = "CAST_NETWORK_PING";
    /***
     * 网络 TRACEROUTE
     */
    public static final String CAST_NETWORK_TRACEROUTE = "CAST_NETWORK_TRACEROUTE";
    /**
     * Static, so it is shared by all instances; it stays null until vendorInit runs, and
     * onAsyncCallback dereferences it.
     */
    private static SDKDelegate delegate;
    private static final String tag = "ejoy apm";
    private static boolean isLuaInitFinish = false;

    @Override
    public String getSDKVersionName() {
        return "1.0.0";
    }

    @Override
    public String getSDKName() {
        return "APM";
    }

    @Override
    public void onCreate(final Activity context) {
        super.onCreate(context);
        context.getIntent();
        Log.d(tag, "onCreate");


    }

    @Override
    protected void vendorInit(Activity context, JSONObject gameParams, final InitListener listener, SDKDelegate sdkDelegate) {
        // Stored before the success report so that replies from later calls have a delegate to go
        // to.
        delegate = sdkDelegate;
        //注册APM SDK需要的全局初始化
        EjoyAPM.getInstance().init(context.getApplicationContext());
        //注册APM SDK生命周期监听
        EjoyAPM.getInstance().register();
        // Reached only if both EjoyAPM calls return normally; an exception from them propagates
        // out and no success is reported.
        onVendorInitSuccess();
    }

    private void onLuaInitFinish() {
        isLuaInitFinish = true;
    }

    /***
     *  回调脚本
     * @param type   类型
     * @param cbId   回调id
     * @param code   状态码
     * @param body   数据体
     */
    private void onAsyncCallback(String type, int cbId, int code, JSONObject body) {
        // Wraps the result as {"code":code,"body":body} and passes it on as a string. type is not
        // included, so the caller tells replies apart by cbId. Any failure, including a null
        // delegate, is printed and swallowed, and then the script gets no reply.
        try {
            JSONObject obj = new JSONObject();
            obj.put("code", code);
            obj.put("body", body);
            delegate.onAsyncCallResult(CHANNEL, cbId, obj.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 回调失败脚本
     *
     * @param type 类型
     * @param cbId 回调id
     * @param code 状态码
     * @param msg  消息
     */
    private void onAsyncCallbackFail(String type, int cbId, int code, String msg) {
        // Puts msg into a {"msg":msg} body and reuses onAsyncCallback, so a failure reply has the
        // same shape as a success.
        try {
            JSONObject body = new JSONObject();
            body.put("msg", msg);
            onAsyncCallback(type, cbId, code, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void jsonAsyncCall(final String callType, final int cbId, final String params, final byte[] data) {
        // Unknown call types match no case and send no reply, so the script's callback for that
        // cbId never fires.
        switch (callType) {
            case CAST_NETWORK_PING:
                startPing(callType, cbId, params, data);
                break;
            case CAST_NETWORK_TRACEROUTE:
                startTraceroute(callType, cbId, params, data);
                break;
        }
    }

    @Override
    public String jsonSyncCall(final String callType, final String params, final byte[] data) {
        // No sync calls are handled; every call type returns null.
        switch (callType) {
            default:
                break;
        }
        return null;
    }

    /**
     * ping
     */
    private void startPing(final String callType, final int cbId, final String params, final byte[] data) {
        try {
            // toJson returns an empty object for empty or malformed params, so optJSONArray yields
            // null and len falls to 0.
            final JSONObject obj = toJson(params);
            final JSONArray domains = obj.optJSONArray(LUA_KEY_PARAMS);
            final int len = domains != null ? domains.length() : 0;
            // For example, params "" gives the reply {"code":-1,"body":{"msg":"params is null"}}
            // and no ping starts.
            if (len <= 0) {
                //空域名数组做容错
                JSONObject body = new JSONObject();
                body.put("msg", "params is null");
                onAsyncCallback(callType, cbId, -1, body);
                return;
            }

            // Shared by every callback of this one request, and counts finished targets.
            final AtomicInteger finishCount = new AtomicInteger(0);
            // Callbacks may add entries concurrently, so each put is done under a lock on this
            // array.
            final JSONArray subBodys = new JSONArray();

            for (int index = 0; index < len; index++) {
                final String domain = domains.optString(index);
                if (domain == null) {
                    continue;
                }
                EjoyAPM.getInstance().ping(domain, new PingCallback() {

                    @Override
                    public void onPingFinish(PingResult result, UCommandStatus ucommandstatus) {
                        try {
                            JSONObject subBody = new JSONObject();
                            subBody.put("target", domain);
                            subBody.put("status", ucommandstatus.name());
                            subBody.put("data", result == null ? "" : result.toString());
                            // The ordinal depends on the declaration order of the status enum's
                            // constants.
                            subBody.put("code", ucommandstatus.ordinal());
                            synchronized (subBodys) { subBodys.put(subBody); }
                            // Each callback counts itself after adding its entry, so exactly one
                            // sees finishCount reach len, after every entry is in. With 3
                            // domains, the third callback sends a single "data" array holding 3
                            // entries, in the order the callbacks arrived rather than the input
                            // order.
                            if (len == finishCount.incrementAndGet()) {
                                JSONObject body = new JSONObject();
                                body.put("data", subBodys);
                                // Code 0 only means the pings were started; each target's own
                                // outcome is in its entry's status and code.
                                onAsyncCallback(callType, cbId, 0, body); //这里的code是成功调用ping接口
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        } catch (Exception e) {
            // A failure while parsing or starting pings is printed and sends no reply.
            e.printStackTrace();
        }


    }

    /**
     * traceroute
     */
    private void startTraceroute(final String callType, final int cbId, final String params, final byte[] data) {
        try {
            final JSONObject obj = toJson(params);
            final JSONArray domains = obj.optJSONArray(LUA_KEY_PARAMS);
            final int len = domains != null ? domains.length() : 0;
            if (len <= 0) {
                //空域名数组做容错
                JSONObject body = new JSONObject();
                body.put("msg", "params is null");
                onAsyncCallback(callType, cbId, -1, body);
                return;
            }
            final AtomicInteger finishCount = new AtomicInteger(0);
            final JSONArray subBodys = new JSONArray();
            for (int index = 0; index < len; index++) {
                final String domain = domains.optString(index);
                if (domain == null) {
                    // The skipped target is counted here, so the callbacks of the remaining
                    // targets still bring the count up to len.
                    finishCount.addAndGet(1);
                    continue;
                }
                // Uses the same merge as startPing: one entry per target and a single reply once
                // the counter reaches len.
                EjoyAPM.getInstance().traceroute(domain, new TracerouteCallback() {
                    @Override
                    public void onTracerouteFinish(TracerouteResult result, UCommandStatus ucommandstatus) {
                        try {
                            LogUtil.i(tag, "finishTraceroute");
                            JSONObject subBody = new JSONObject();
                            subBody.put("target", domain);
                            subBody.put("status", ucommandstatus.name());
                            subBody.put("code", ucommandstatus.ordinal());
                            subBody.put("data", result == null ? "" : result.toString());
                            synchronized (subBodys) { subBodys.put(subBody); }

                            // For example, with 2 targets, the second callback to finish raises
                            // the count to 2 and sends the reply.
                            if (len == finishCount.incrementAndGet()) {
                                JSONObject body = new JSONObject();
                                body.put("data", subBodys);
                                onAsyncCallback(callType, cbId, 0, body);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Never returns null: an empty string, or one that fails to parse, gives a new empty object,
     * and the parse error is printed.
     */
    private static JSONObject toJson(String str) {
        final JSONObject obj = new JSONObject();
        if (!TextUtils.isEmpty(str)) {
            try {
                return new JSONObject(str);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }


    @Override
    public void jsonCast(String callType, String jsonData, byte[] luaRawData) {
        LogUtil.i(tag, "jsonCast callType=" + callType);
        // Only the init-finished cast changes state; other cast types are just logged.
        switch (callType) {
            case CAST_LUA_INIT_FINISH:
                onLuaInitFinish();
                break;
        }
    }
}
