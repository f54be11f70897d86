package com.obnetor.framework;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.storage.OnObbStateChangeListener;
import android.os.storage.StorageManager;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnetor.s3client.R;
import com.obnetor.s3client.S3Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJniProxy.class)
public class FrameworkTest {
    private final List<String> calls = ShadowJniProxy.calls;

    /** Waits until the GL thread has run every event queued before. */
    private static void sync(MainActivity a) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        a.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    private ActivityController<S3Activity> launch() throws InterruptedException {
        ActivityController<S3Activity> c = Launch.controller(null);
        sync(c.get());
        calls.clear();
        return c;
    }

    @Test
    public void lifecycle() throws Exception {
        ActivityController<S3Activity> c = launch();
        S3Activity a = c.get();
        final int[] n = new int[2];
        a.mView = new GL2JNIView(a, 2) {
            @Override public void onPause() { n[0]++; }
            @Override public void onResume() { n[1]++; }
        };
        c.pause().stop().start().resume();
        a.onBackPressed();
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        a.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        sync(a);
        assertArrayEquals(new int[] {1, 1}, n);
        assertEquals(Arrays.asList("stop", "start", "back", "trim"), calls);
    }

    @Test
    public void orientation() throws Exception {
        S3Activity a = launch().get();
        a.mOrientListener.onOrientationChanged(90);
        a.mOrientListener.onOrientationChanged(85);
        a.mOrientListener.onOrientationChanged(45);
        sync(a);
        assertEquals(Arrays.asList("orient" + MainActivity.UI_ORIE_PORTRAIT), calls);
    }

    @Test
    public void debugLaunch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, S3Activity.class).putExtra("lua_root", "/r").putExtra("lua_main", "m");
        MainActivity.LUA_ROOT = null;
        Launch.controller(i);
        assertNull(MainActivity.LUA_ROOT);
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Launch.controller(i);
        assertEquals("/r", MainActivity.LUA_ROOT);
        assertEquals("m", MainActivity.LUA_MAIN);
    }

    @Test
    public void obb() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("ext");
        Launch.start();
        assertEquals("", MainActivity.OBB_FILE_PATH);
        File f = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
        assertTrue(f.createNewFile());
        S3Activity a = Launch.start();
        assertEquals(f.getAbsolutePath(), MainActivity.OBB_FILE_PATH);
        // The storage service holds its listeners weakly: the mount result still reaches the engine after a GC.
        Object results = field(a.getSystemService(StorageManager.class), "mObbActionListener");
        SparseArray<?> pending = (SparseArray<?>) field(results, "mListeners");
        System.gc();
        calls.clear();
        Method onResult = results.getClass().getMethod("onObbResult", String.class, int.class, int.class);
        onResult.setAccessible(true);
        onResult.invoke(results, f.getAbsolutePath(), pending.keyAt(pending.size() - 1), OnObbStateChangeListener.MOUNTED);
        shadowOf(Looper.getMainLooper()).idle();
        // No storage service mounts it here, so the mount path is null.
        assertEquals(Arrays.asList("obb null"), calls);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static Dialog showEditBox(int id, String okStr) {
        AndroidHelper.showEditTextDialog("hi", 6, 1, 0, 8, id, 0, 0, 0, 0, 0, okStr, "");
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static TextView child(Dialog d, int i) {
        return (TextView) ((ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(i);
    }

    @Test
    public void editBox() throws Exception {
        S3Activity a = launch().get();
        Dialog d = showEditBox(7, "");
        assertTrue(d.isShowing());
        TextView e = child(d, 0);
        assertEquals(a.getString(R.string.complete), child(d, 1).getText().toString());
        e.append("ok");
        assertNull(ShadowToast.getLatestToast());
        e.append("\uD83D\uDE00");
        assertEquals("hiok", e.getText().toString());
        assertEquals(a.getString(R.string.unsupport_emoji), ShadowToast.getTextOfLatestToast());
        e.setText("abcdefghij");
        assertEquals("abcdefgh", e.getText().toString());
        child(d, 1).performClick();
        showEditBox(9, "Go").onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        sync(a);
        assertFalse(d.isShowing());
        assertTrue(calls.containsAll(Arrays.asList("7abcdefghtrue", "9hifalse")));
    }

    // Robolectric's legacy graphics (its only mode on Arm Linux) draws no glyphs, has no ALPHA_8
    // pixels and keeps no pixels through a scaling matrix: those steps are not run here.
    @Test
    public void text() throws Exception {
        S3Activity a = Launch.start();
        File font = new File(a.getCacheDir(), "f.ttf");
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("fonts/Roboto-Bold.ttf")) {
            Files.copy(in, font.toPath());
        }
        ImageSystem is = AndroidHelper.getImageSystem();
        assertTrue(is.loadFontByPath(font.getPath(), true));
        assertNotEquals(Typeface.DEFAULT, AndroidHelper.getTypeface());
        ImageData d = is.getTextImageInfo("Hi".getBytes(), 20, 0, "");
        assertTrue(d.font_w > 0 && d.width >= 3 && d.height >= 2);
        is.getTextImageInfo(new byte[0], 20, 0, "");
        assertEquals(0, is.drawTextToBitmap(new byte[0]).pixels.length);
    }

    private static void assertJpeg(File f, int w, int h) throws Exception {
        byte[] head = Arrays.copyOf(Files.readAllBytes(f.toPath()), 2);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), o);
        assertEquals("ffd8 " + w + "x" + h, String.format("%02x%02x ", head[0], head[1]) + o.outWidth + "x" + o.outHeight);
    }

    @Test
    public void images() throws Exception {
        File dir = Launch.start().getCacheDir(), png = new File(dir, "a.png"), jpg = new File(dir, "b.jpg");
        Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff112233);
        try (FileOutputStream out = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageSystem is = AndroidHelper.getImageSystem();
        assertArrayEquals(new int[] {0xff332211, 0xff332211}, is.readImage(png.getPath(), 2, 1));
        byte[] gray = new byte[32];
        Arrays.fill(gray, (byte) 0xc0);
        is.writeImage(jpg.getPath(), gray, 4, 2, 8, 6);
        assertJpeg(jpg, 8, 6);
        assertTrue(Color.green(BitmapFactory.decodeFile(jpg.getPath()).getPixel(1, 1)) > 0x40);
        is.writeImage(jpg.getPath(), new byte[32], 4, 2);
        assertJpeg(jpg, 4, 2);
    }
}
