/*
 * Adapts Google Play Games sign-in to the SDKProxyBase vendor contract. Init creates a sign-in
 * client and checks whether the player is already authenticated. A positive check prefetches a
 * server-side auth code, while a negative one reports a login failure whose code tells apart a
 * missing or disabled Play Games app. login either starts interactive sign-in or fetches a fresh
 * code and reports it as the user token. An async API returns the cached or refreshed code as JSON
 * through the delegate, and the isAuthenticated flag and authCode cache are shared by these paths
 * and written from Play Games completion listeners.
 */
package com.torbenix.unisdk.playgames;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.UserInfo;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase {

    private static final String TAG = "PGA_LOGIN";
    private static final String VENDOR_NAME = "PGA_LOGIN";
    private static final String ASYNC_GET_AUTH_CODE = "ASYNC_GET_AUTH_CODE";

    private static final int LOGIN_REQUEST_CODE = 11123;
    private static final int ERR_DIALOG_REQUEST_CODE = 11124;
    private static final int ERR_PLAY_GAMES_NOT_INSTALLED = 11125;

    /**
     * handleSignInFail keeps only the three negative error codes below and turns any other value
     * into ERR_CODE_UNKNOWN.
     */
    private static final int SUCC = 0;
    private static final int ERR_CODE_UNKNOWN = -1;
    private static final int ERR_CODE_AUTH_FAIL = -2;
    private static final int ERR_CODE_GET_TOKEN_FAIL = -4;
    private static final int ERR_CODE_PLAY_NOT_INSTALL = -8;

    /**
     * Read from the "client_id" init setting; it is passed to requestServerSideAccess as the
     * server client id and reported as channelProductCode.
     */
    private String _clientId = null;
    private SDKDelegate delegate;
    private GamesSignInClient mGameSignInClient;
    /**
     * Overwritten by every completed authentication check; login uses it to choose between
     * interactive sign-in and a token fetch.
     */
    private boolean isAuthenticated = false;
    /**
     * Cached server-side code, where empty means none; a failed request resets it to empty so an
     * old code is not served.
     */
    private String authCode = "";

    @Override
    protected void vendorInit(Activity ctx, JSONObject cfg, InitListener initListener, SDKDelegate sdkDelegate) {
        try {
            // getString throws when the key is absent, which sends init to the failure path before
            // delegate is assigned.
            _clientId = cfg.getString("client_id");
            delegate = sdkDelegate;
            // The authentication check is asynchronous, so success is reported below before its
            // result arrives; a negative result then surfaces as a login failure even if login was
            // never called.
            initGameSignInClient(ctx);
            onVendorInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            onVendorInitFailed("Google init fail!!!");
        }
    }


    private void initGameSignInClient(Activity ctx) {
        mGameSignInClient = PlayGames.getGamesSignInClient(ctx);
        checkIsAuthenticated();
    }


    /**
     * Maps a code to a description, e.g. -2 gives "PlayGames authorization failed" and an unlisted
     * code gives -1 with "Unknown Error"; every case is reported as AUTH_FAIL with {"code","msg"}
     * as extra data.
     */
    private void handleSignInFail(int code, String errMsg) {
        int errCode = ERR_CODE_UNKNOWN;
        String errDesc = "Unknown Error";
        switch (code) {
            case ERR_CODE_PLAY_NOT_INSTALL:
                errCode = code;
                errDesc = "PlayGames not install";
                break;
            case ERR_CODE_AUTH_FAIL:
                errCode = code;
                errDesc = "PlayGames authorization failed";
                break;
            case ERR_CODE_GET_TOKEN_FAIL:
                errCode = code;
                errDesc = "Get Server-Side-Token failed";
                break;
        }

        JSONObject errData = new JSONObject();
        try {
            errData.put("code", errCode);
            errData.put("msg", errDesc);
        } catch (JSONException ignored) {
        }
        onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL, errDesc, errData);
    }

    /**
     * The token handed upward is the Play Games server auth code, meant for a backend to exchange,
     * not an ID token.
     */
    private void handleSignInSucc(String authCode) {
        UserInfo userInfo = new UserInfo();
        userInfo.token = authCode;
        userInfo.channel = getSDKName();
        userInfo.channelProductCode = _clientId;
        onVendorLoginSuccess(userInfo, null);
    }

    private interface AuthCallback {
        void onAuthSucc(String authCode);

        void onAuthFail(int errCode, String errMsg);
    }

    @Override
    public void jsonAsyncCall(String api, final int cbID, String jsonStr, byte[] data) {
        // toJSONObj never returns null, so malformed input just falls back to refresh=false.
        JSONObject json = toJSONObj(jsonStr);
        switch (api) {
            case ASYNC_GET_AUTH_CODE:
                // With refresh false, a non-empty cached code is returned at once, without a
                // request.
                getServerSideAccess(json.optBoolean("refresh", false), new AuthCallback() {
                    @Override
                    public void onAuthSucc(String authCode) {
                        JSONObject data = new JSONObject();
                        try {
                            data.put("auth_code", authCode);
                        } catch (JSONException ignore) {

                        }
                        onAsyncCallback(cbID, true, data, 0, null);
                    }

                    @Override
                    public void onAuthFail(int errCode, String errMsg) {
                        onAsyncCallback(cbID, false, null, errCode, errMsg);
                    }
                });
                break;
            // Unknown api names get no callback, so a caller waiting on that cbID receives
            // nothing.
            default:
                break;
        }
    }

    private boolean checkPlayGamesInstalled() {
        boolean installed = false;
        // getPackageInfo throws when the package is absent; the catch turns that into false, as
        // does a disabled app.
        Activity ctx = FenveVio.getInstance().getCtx();
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo("com.google.android.play.games", 0);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            if (packageInfo != null && appInfo.enabled) {
                installed = true;
            }

        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return installed;
    }

    private void checkIsAuthenticated() {
        mGameSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // The && order ensures getResult is only read from a successful task, since
                // reading a failed task's result throws.
                isAuthenticated = task.isSuccessful() && task.getResult().isAuthenticated();
                if (isAuthenticated) {
                    // A null callback only fills the authCode cache for later async requests.
                    getServerSideAccess(true, null);
                } else {
                    if (checkPlayGamesInstalled()) {
                        handleSignInFail(ERR_CODE_AUTH_FAIL, "PlayGames authorization failed");
                    } else {
                        handleSignInFail(ERR_CODE_PLAY_NOT_INSTALL, "PlayGames not install");
                    }
                }
            }
        });
    }

    /**
     * Example: refresh=false with authCode "abc" calls onAuthSucc("abc") synchronously;
     * refresh=true always issues a request. The false argument is the forceRefreshToken flag of
     * requestServerSideAccess.
     */
    private void getServerSideAccess(boolean refresh, AuthCallback cb) {
        if (refresh || TextUtils.isEmpty(authCode)) {
            mGameSignInClient.requestServerSideAccess(_clientId, false).addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(Task<String> task) {
                    if (task.isSuccessful()) {
                        authCode = task.getResult();
                    } else {
                        authCode = "";
                    }
                    if (cb != null) {
                        // A successful task with a null or empty result is still treated as a
                        // token failure.
                        if (!TextUtils.isEmpty(authCode)) {
                            cb.onAuthSucc(authCode);
                        } else {
                            cb.onAuthFail(ERR_CODE_GET_TOKEN_FAIL, "Get Server-Side-Token failed");
                        }
                    }
                }
            });
        } else {
            if (cb != null) cb.onAuthSucc(authCode);
        }
    }

    @Override
    public void login(Activity ctx, JSONObject data) {
        super.login(ctx, data);
        if (!isAuthenticated) {
            // The check is started before signIn(), whose task is not observed; what gets reported
            // comes from the check's listener.
            checkIsAuthenticated();
            mGameSignInClient.signIn();
        } else {
            // Forcing refresh gives each login a newly issued code instead of the cached one.
            getServerSideAccess(true, new AuthCallback() {
                @Override
                public void onAuthSucc(String authCode) {
                    handleSignInSucc(authCode);
                }

                @Override
                public void onAuthFail(int errCode, String errMsg) {
                    handleSignInFail(errCode, errMsg);
                }
            });
        }
    }

    @Override
    public String jsonSyncCall(String api, String jsonStr, byte[] data) {
        // No synchronous APIs exist; every name yields null.
        return null;
    }


    @Override
    public void jsonCast(String api, String jsonStr, byte[] data){
        super.jsonCast(api, jsonStr, data);
        LogUtil.i(TAG, "jsonCast: " + api +" ,json: " + jsonStr);
    }

    @Override
    public void logout(Activity ctx, JSONObject data) {
        super.logout(ctx, data);
        // Success is reported immediately; the Play Games session, isAuthenticated and authCode
        // are left unchanged.
        onVendorLogoutSuccess(null);
    }


    /**
     * Wraps results as {"code":code,"body":...}; e.g. a token failure yields
     * {"code":-4,"body":{"error_code":-4,"error_msg":"Get Server-Side-Token failed"}}, and success
     * yields {"code":0,"body":{"auth_code":...}}.
     */
    private void onAsyncCallback(int triggerId, boolean isSuccess, JSONObject data, int code,
                                 String msg) {
        LogUtil.i(TAG, "onAsyncCallback, result:" + isSuccess + ", data:" + data + ", code:" + code + ", msg:" + msg);
        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("error_code", code);
            errorJson.put("error_msg", msg);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("body", isSuccess ? data : errorJson);
            LogUtil.i(TAG, "onAsyncCallback, " + json.toString());
            // A null delegate, left so when init failed while reading client_id, throws here and
            // is swallowed by the catch below.
            delegate.onAsyncCallResult(getSDKName(), triggerId, json.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject toJSONObj(String jsonStr) {
        JSONObject json = null;
        try {
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Any parse failure falls back to an empty object so callers can use opt* lookups without
        // null checks.
        if (null == json) {
            json = new JSONObject();
        }
        return json;
    }

    @Override
    public String getSDKName() {
        return VENDOR_NAME;
    }

    @Override
    public String getSDKVersionName() {
        return "2.1.1";
    }
}
