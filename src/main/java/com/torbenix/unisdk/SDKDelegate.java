package com.torbenix.unisdk;

/**
 * Carries the reply of a plug-in's async call back to its caller.
 */
public interface SDKDelegate {
    void onAsyncCallResult(String sdkName, int cbId, String json, byte[] data);
}
