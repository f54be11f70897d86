/*
 * Exercises SDK and the FenveVio plug-ins under Robolectric while ShadowFenveVio records every
 * result handed to the engine: start-up initialisation, command dispatch through SDK.invoke, event
 * logging, system-language mapping and the Play Games login flow. Tests wait on those records with
 * await, which also runs the main looper, so replies posted from other threads arrive before the
 * asserts.
 */
package com.obnetor.s3client;

import static com.torbenix.fenvevio.ShadowFenveVio.await;
import static com.torbenix.fenvevio.ShadowFenveVio.calls;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Log;

import com.obnetor.framework.Launch;
import com.torbenix.fenvevio.FenveVio;
import com.torbenix.fenvevio.ShadowFenveVio;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFenveVio.class)
public class SDKTest {
    private static final String PGA = "PGA_LOGIN";

    private static JSONObject json(String s) throws Exception {
        return new JSONObject(s);
    }

    /**
     * Waits for a failed PGA_LOGIN login record and returns data.code from its JSON; the prefix
     * ends in a space, so the remainder is exactly the JSON text.
     */
    private static int loginFailCode() throws Exception {
        return json(await("login PGA_LOGIN false ", 5000)).getJSONObject("data").getInt("code");
    }

    /**
     * calls is static, so without this, records from a previous test could satisfy this test's
     * lookups.
     */
    @Before
    public void clear() {
        calls.clear();
    }

    @Test
    public void startUp() throws Exception {
        S3Activity a = Launch.start();
        assertTrue(calls.contains("init APM true null"));
        assertTrue(calls.contains("init PGA_LOGIN true null"));
        // A second init whose config also holds an unknown nosuch entry is expected to record a
        // failed PGA_LOGIN init.
        FenveVio.getInstance().init(a, json("{\"nosuch\":{},\"playgames\":{}}"));
        assertTrue(calls.contains("init PGA_LOGIN false Google init fail!!!"));
    }

    @Test
    public void invoke() throws Exception {
        S3Activity a = Launch.start();
        SDK.invoke("nosuch", "x", null);
        SDK.invoke("copy", "hello", null);
        SDK.invoke("init_server", "s3", "msg".getBytes());
        SDK.invoke("exit", null, null);
        SDK.invoke("lua_init", null, null);
        // The recorded L is 0 and register is true.
        assertEquals("0 true", await("lua ", 5000)); // runs after all the others on the GL thread
        assertEquals("hello", a.clipboard.getPrimaryClip().getItemAt(0).getText());
        // The byte payload given to init_server arrives as the message text.
        assertEquals("initServer debug=false game=s3 message=msg", ShadowLog.getLogsForTag("jf").get(0).msg);
        assertTrue(a.isFinishing());
    }

    @Test
    public void events() {
        SDK.commitEvent("ev", "{}");
        SDK.i18nApusOpenLog();
        SDK.i18nApusCommitEvent("ev", "{\"k\":3}", "s", "{\"n\":\"1.5\"}");
        // The malformed labels JSON adds no EjoyLog line: it would come after the good commit, yet
        // only two lines exist and index 1 is the good commit.
        SDK.i18nApusCommitEvent("bad", "{", "s", "{}");
        assertEquals("commitEvent ev {} immediately=true", ShadowLog.getLogsForTag("jf").get(0).msg);
        List<ShadowLog.LogItem> e = ShadowLog.getLogsForTag("EjoyLog");
        assertEquals(2, e.size());
        // DEBUG can only come from openLogWithConfig, the stub's one level setter, so the open-log
        // call set the level before the commit; the string 1.5 in stats comes out as the double
        // 1.5.
        assertEquals(Log.DEBUG, e.get(1).type);
        assertEquals("commitEvent ev labels={k=3} stat=s stats={n=1.5}", e.get(1).msg);
    }

    @Test
    @Config(qualifiers = "zh-rTW")
    public void systemLang() {
        Launch.start();
        // Region TW with no script maps to Traditional Chinese.
        assertEquals("zh-Hant", SDK.getSystemLang());
        RuntimeEnvironment.setQualifiers("b+zh+Hans+TW");
        // An explicit Hans script wins over the TW region.
        assertEquals("zh-Hans", SDK.getSystemLang());
    }

    @Test
    public void playGames() throws Exception {
        Launch.start();
        FenveVio f = FenveVio.getInstance();
        assertEquals(-8, loginFailCode()); // start-up check: signed out, Play Games not installed
        calls.clear();
        f.jsonAsyncCall(PGA, "ASYNC_GET_AUTH_CODE", 1, "{}", null);
        // Asking for an auth code while signed out replies with code -4.
        assertEquals(-4, json(await("async PGA_LOGIN 1 ", 5000)).getInt("code"));
        f.login(PGA, null); // signs in
        // Signing in does not change this check at once: the login right after it still fails with
        // -8.
        assertEquals(-8, loginFailCode());
        f.jsonAsyncCall(PGA, "ASYNC_GET_AUTH_CODE", 2, "{}", null);
        f.login(PGA, null); // the plug-in now sees the sign-in
        JSONObject r = json(await("async PGA_LOGIN 2 ", 5000));
        assertEquals(0, r.getInt("code"));
        String code = r.getJSONObject("body").getString("auth_code");
        f.login(PGA, null);
        r = json(await("login PGA_LOGIN true ", 5000));
        assertEquals(PGA, r.getString("channel"));
        assertNotEquals(code, r.getString("token")); // a fresh code, not the cached one
        f.logout(PGA, null);
        assertEquals("null", await("logout PGA_LOGIN ", 5000));
        f.jsonAsyncCall(PGA, "NOPE", 3, "{}", null);
        // An unknown API gets no reply; the 300 ms bound gives 300/20 + 1 = 16 looper rounds
        // before null.
        assertNull(await("async PGA_LOGIN 3", 300));
    }

    @Test
    public void playGamesInstalledButSignedOut() throws Exception {
        PackageInfo p = new PackageInfo();
        p.packageName = "com.google.android.play.games";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        // Registers the Play Games app in Robolectric's package manager, so start-up sees it as
        // installed but signed out, and the failure code becomes -2 instead of -8.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
        Launch.start();
        assertEquals(-2, loginFailCode());
    }
}
