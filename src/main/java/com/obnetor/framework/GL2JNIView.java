/*
 * GLSurfaceView that hands rendering to the native engine. Its renderer forwards surface creation,
 * size changes and each frame to JniProxy on the GL thread. Lifecycle, orientation, back and
 * memory events are queued with queueEvent, so native code receives them on that same thread.
 * setVisibleFlag switches the view to immersive full screen.
 */
package com.obnetor.framework;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GL2JNIView extends GLSurfaceView {
    private boolean mInit = false;

    public GL2JNIView(Context context, int glVersion) {
        super(context);
        Log.i("[EJOY][JAVA]", "GL2JNIView create with GLES version " + glVersion);
        // The GLES version must be set before setRenderer, as GLSurfaceView requires; setRenderer
        // then starts the GL thread.
        setEGLContextClientVersion(glVersion);
        setRenderer(new EngineRenderer());
        // isInit reports true only after the renderer was set without throwing.
        mInit = true;
    }

    public boolean isInit() {
        return mInit;
    }

    public void setVisibleFlag() {
        // Hides the status and navigation bars and lays content out as if they were absent. With
        // IMMERSIVE, a swipe brings the bars back until these flags are set again.
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE );
    }

    public void onStart() {
        // queueEvent runs the call on the GL thread between frames, never during onDrawFrame.
        queueEvent(new Runnable() {
            public void run() {
                JniProxy.nativeOnStart();
            }});
    }

    public void onStop() {
        queueEvent(new Runnable() {
            public void run() {
                JniProxy.nativeOnStop();
            }});
    }

    public void onOrientChanged(final int uiOrient) {
        queueEvent(new Runnable() {
            public void run() {
                JniProxy.nativeOnOrientChanged(uiOrient);
            }});
    }

    public void onbackPress() {
        queueEvent(new Runnable() {
            public void run() {
                JniProxy.nativeOnBackPress();
            }});
    }

    public void onTrimMemory() {
        queueEvent(new Runnable() {
            public void run() {
                JniProxy.nativeOnTrimMemory();
            }});
    }

    /**
     * Static, so it holds no reference to the view; every callback goes straight to native code.
     */
    private static class EngineRenderer implements GLSurfaceView.Renderer {
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            JniProxy.nativeOnSurfaceCreated();
        }

        public void onSurfaceChanged(GL10 gl, int width, int height) {
            JniProxy.nativeOnSurfaceChanged(width, height);
        }

        public void onDrawFrame(GL10 gl) {
            JniProxy.nativeOnDrawFrame();
        }
    }
}
