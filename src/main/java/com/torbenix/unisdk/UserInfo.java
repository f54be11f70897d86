package com.torbenix.unisdk;

/**
 * The account a plug-in reports after a successful login.
 */
public class UserInfo {
    public String token;
    public String channel;
    public String channelProductCode;
}
