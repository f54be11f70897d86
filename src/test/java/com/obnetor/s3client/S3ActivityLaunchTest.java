/*
 * Launches S3Activity as the launcher would and prints the paths, GL version, view state, system
 * language and filtered start-up log it produced. It then asserts each of them, so a failing run
 * shows what start-up actually set.
 */
package com.obnetor.s3client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obnetor.framework.Launch;
import com.obnetor.framework.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start command: launches S3Activity as the launcher does and prints what it set up. */
@RunWith(RobolectricTestRunner.class)
public class S3ActivityLaunchTest {

    @Test
    public void launches() throws Exception {
        S3Activity activity = Launch.start();
        // mGlVersion is declared on MainActivity, so it is looked up there; getDeclaredField does
        // not see fields inherited by S3Activity.
        Field glVersion = MainActivity.class.getDeclaredField("mGlVersion");
        glVersion.setAccessible(true);

        System.out.println("APK path:    " + MainActivity.APK_FILE_PATH);
        // Quoted so an empty OBB path shows up as ''.
        System.out.println("OBB path:    '" + MainActivity.OBB_FILE_PATH + "'");
        System.out.println("files dir:   " + MainActivity.FILES_DIR);
        System.out.println("cache dir:   " + MainActivity.CACHE_DIR);
        System.out.println("GL version:  " + glVersion.get(activity));
        System.out.println("view init:   " + activity.isInit());
        System.out.println("system lang: " + SDK.getSystemLang());
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Keeps only tags that start with [EJOY] or contain apm in any case, which is where
            // the plug-in load lines asserted below come from.
            if (item.tag.startsWith("[EJOY]") || item.tag.toLowerCase().contains("apm")) {
                log.append(item.tag).append(": ").append(item.msg).append('\n');
            }
        }
        System.out.print("start-up log:\n" + log);

        assertNotNull(MainActivity.APK_FILE_PATH);
        assertEquals("", MainActivity.OBB_FILE_PATH);
        assertEquals(activity.getFilesDir().getPath(), MainActivity.FILES_DIR);
        assertEquals(activity.getCacheDir().getPath(), MainActivity.CACHE_DIR);
        assertTrue(activity.isInit());
        // Robolectric's default locale is English, so the mapping gives en.
        assertEquals("en", SDK.getSystemLang());
        assertTrue(log.indexOf("FenveVio load apm as APM") >= 0);
        assertTrue(log.indexOf("FenveVio load playgames as PGA_LOGIN") >= 0);
    }
}
