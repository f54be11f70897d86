/*
 * Static bridge between the native engine and the activity. It holds the MainActivity and the
 * ImageSystem that init stores, moves dialog requests onto the UI thread, and moves dialog and
 * soft-keyboard results onto the GL thread before they reach JniProxy. Screen metrics are read
 * from the stored activity's display and resources.
 */
package com.obnetor.framework;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

/**
 * Static helper shared by the activity and the native engine. init must run before any other
 * call.
 */
public class AndroidHelper {
    private static MainActivity sActivity;
    private static ImageSystem sImageSystem;

    public static void init(MainActivity activity) {
        sActivity = activity;
        // A later init replaces both the activity and the ImageSystem, so every later call uses
        // the newest activity.
        sImageSystem = new ImageSystem(activity);
    }

    public static ImageSystem getImageSystem() {
        return sImageSystem;
    }

    public static Typeface getTypeface() {
        return sImageSystem.getTypeface();
    }

    public static void showEditTextDialog(final String message, final int inputMode, final int inputFlag, final int returnType, final int maxLength,
                                          final int inputId, final int color, final int x, final int y, final int w, final int h, final String okStr, final String cancelStr) {
        // The dialog is a view, so it is built and shown on the UI thread; all of the arguments
        // are passed to it unchanged.
        sActivity.runOnUiThread(new Runnable() {
            public void run() {
                new EditBoxDialog(sActivity, message, inputMode, inputFlag, returnType, maxLength,
                        inputId, color, x, y, w, h, okStr, cancelStr).show();
            }});
    }

    public static void setEditTextDialogResult(final int id, final String text, final boolean ok) {
        // Results move to the GL thread, so native code gets them on the same thread as its render
        // callbacks rather than on the UI thread that produced them.
        sActivity.runOnGLThread(new Runnable() {
            public void run() {
                JniProxy.nativeOnEditTextDialogResult(id, text, ok);
            }});
    }

    public static void onSoftInputShow(final int id, final int height) {
        sActivity.runOnGLThread(new Runnable() {
            public void run() {
                JniProxy.nativeOnSoftInputShow(id, height);
            }});
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics gives the full display height, including the system bars, not just the
        // app's usable area.
        sActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources res = sActivity.getResources();
        // The platform's status_bar_height dimension is found by name; if it is not found, the
        // height is 0.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
