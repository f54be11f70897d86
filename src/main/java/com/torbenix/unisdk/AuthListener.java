package com.torbenix.unisdk;

import org.json.JSONObject;

/**
 * Told by a plug-in how a login or logout ended.
 */
public interface AuthListener {
    enum AUTH_ERROR {
        AUTH_FAIL
    }

    void onLoginSuccess(UserInfo userInfo, JSONObject data);

    void onLoginFailure(AUTH_ERROR error, String msg, JSONObject data);

    void onLogoutSuccess(JSONObject data);
}
