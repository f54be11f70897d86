package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import org.json.JSONObject;

/**
 * Base of the vendor plug-ins. init keeps the InitListener that onVendorInitSuccess/Failed report to;
 * login and logout outcomes go to the AuthListener set by setAuthListener, before init.
 */
public abstract class SDKProxyBase {
    private InitListener initListener;
    private AuthListener authListener;

    public void init(Activity context, JSONObject params, InitListener listener, SDKDelegate sdkDelegate) {
        initListener = listener;
        vendorInit(context, params, listener, sdkDelegate);
    }

    public void setAuthListener(AuthListener listener) {
        authListener = listener;
    }

    protected abstract void vendorInit(Activity context, JSONObject params, InitListener listener, SDKDelegate sdkDelegate);

    public abstract String getSDKName();

    public abstract String getSDKVersionName();

    public abstract void jsonAsyncCall(String callType, int cbId, String params, byte[] data);

    public abstract String jsonSyncCall(String callType, String params, byte[] data);

    public void jsonCast(String callType, String params, byte[] data) {
    }

    public void login(Activity context, JSONObject data) {
    }

    public void logout(Activity context, JSONObject data) {
    }

    protected void onVendorInitSuccess() {
        initListener.onInitSuccess();
    }

    protected void onVendorInitFailed(String msg) {
        initListener.onInitFailed(msg);
    }

    protected void onVendorLoginSuccess(UserInfo userInfo, JSONObject data) {
        authListener.onLoginSuccess(userInfo, data);
    }

    protected void onVendorLoginFailure(AuthListener.AUTH_ERROR error, String msg, JSONObject data) {
        authListener.onLoginFailure(error, msg, data);
    }

    protected void onVendorLogoutSuccess(JSONObject data) {
        authListener.onLogoutSuccess(data);
    }

    public void onCreate(Activity context) {
    }

    public void onDestroy(Activity context) {
    }

    public void onPause(Activity context) {
    }

    public void onResume(Activity context) {
    }

    public void onRestart(Activity context) {
    }

    public void onStart(Activity context) {
    }

    public void onStop(Activity context) {
    }

    public void onNewIntent(Activity context, Intent intent) {
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Activity context, Configuration newConfig) {
    }
}
