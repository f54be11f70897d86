/*
 * Stand-in for SecurityGuardManager of Alibaba's SecurityGuard SDK, which is not served.
 * A plain device-ID stand-in: it refuses getInstance until started, and its UMID component
 * hands out a token it made for this install (a random UUID kept in SharedPreferences).
 */
package com.alibaba.wireless.security.open;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.wireless.security.open.umid.IUMIDComponent;

import java.util.UUID;

public class SecurityGuardManager
{
    public static final int ERROR_NOT_STARTED = 1;
    public static final int ERROR_NO_CONTEXT = 2;
    private static final String VERSION = "0.0.0-standin";
    private static final String PREFS = "securityguard_standin";

    private static SecurityGuardManager instance = null;

    private final Context context;
    private final IUMIDComponent umidComp = new UmidComponent();

    private SecurityGuardManager(Context context) {
        this.context = context;
    }

    /** The stand-in's own start: binds it to the application. */
    public static synchronized void start(Context context) throws SecException {
        if (context == null) {
            throw new SecException("no context", ERROR_NO_CONTEXT);
        }
        instance = new SecurityGuardManager(context.getApplicationContext());
    }

    public static synchronized SecurityGuardManager getInstance(Context context) throws SecException {
        if (instance == null) {
            throw new SecException("not started", ERROR_NOT_STARTED);
        }
        return instance;
    }

    public String getSDKVerison() {
        return VERSION;
    }

    public IUMIDComponent getUMIDComp() {
        return umidComp;
    }

    private final class UmidComponent implements IUMIDComponent
    {
        private int environment = 0;

        private String tokenKey() {
            return "umid_token_" + environment;
        }

        @Override
        public void setEnvironment(int env) {
            environment = env;
        }

        @Override
        public int initUMIDSync(int flag) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (!prefs.contains(tokenKey())) {
                prefs.edit().putString(tokenKey(), UUID.randomUUID().toString()).commit();
            }
            return 200;
        }

        @Override
        public String getSecurityToken(int flag) {
            return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(tokenKey(), null);
        }
    }
}
