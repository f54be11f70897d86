package com.torbenix.unisdk;

/**
 * Told by a plug-in whether its init succeeded.
 */
public interface InitListener {
    void onInitSuccess();

    void onInitFailed(String msg);
}
