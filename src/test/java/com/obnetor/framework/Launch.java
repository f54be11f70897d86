/*
 * Builds S3Activity through Robolectric and runs it up to resumed; start() returns the activity,
 * and controller() returns the controller for further lifecycle steps.
 */
package com.obnetor.framework;

import android.content.Intent;

import com.obnetor.s3client.S3Activity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts S3Activity as the launcher does, as the first instance of this process. */
public final class Launch {
    private Launch() {
    }

    public static ActivityController<S3Activity> controller(Intent intent) {
        // Resets the static instance so this launch counts as the first in the process, even after
        // an earlier test's launch.
        MainActivity.m_instance = null;
        return Robolectric.buildActivity(S3Activity.class, intent).setup();
    }

    public static S3Activity start() {
        return controller(null).get();
    }
}
