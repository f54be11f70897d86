/*
 * Declares the Java entry points into the native engine. Each method is a bare native declaration,
 * so argument checks and threading are left to the callers; the comments below group the methods
 * by the thread they run on.
 */
package com.obnetor.framework;

import android.content.Context;

/**
 * JNI entry points of the native game engine, implemented by the libraries that
 * MainActivity.onLoadLibrary loads.
 */
public class JniProxy {
    public static native void initializeCriFw(Context context);
    /**
     * Passes the root path of a mounted OBB to native code.
     */
    public static native void nativeOnObbMount(String obbRootPath);
    public static native long nativeGetLuaState();

    // GL2JNIView renderer callbacks, called on the GL thread
    public static native void nativeOnSurfaceCreated();
    /**
     * Receives the surface size that GLSurfaceView reports on each change.
     */
    public static native void nativeOnSurfaceChanged(int width, int height);
    public static native void nativeOnDrawFrame();

    // GL2JNIView events, queued to the GL thread
    public static native void nativeOnStart();
    public static native void nativeOnStop();
    public static native void nativeOnOrientChanged(int uiOrient);
    public static native void nativeOnBackPress();
    public static native void nativeOnTrimMemory();

    // AndroidHelper events, run on the GL thread
    public static native void nativeOnEditTextDialogResult(int id, String text, boolean ok);
    /**
     * Passes the soft keyboard height together with the id of the input it belongs to.
     */
    public static native void nativeOnSoftInputShow(int id, int height);
}
