/*
 * Maps fixed resource names to ids through Resources.getIdentifier on every call, with no caching.
 */
package com.obnetor.framework;

import android.content.Context;

/**
 * Resource ids of the running app, looked up by name since this package has no R class.
 * 0 when the resource is absent.
 */
public class RR {
    private static int getId(Context context, String name, String type) {
        // The lookup is by name and type in the app's own package; a misspelt name yields 0, not
        // an error.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int drawable_bg_edittext(Context context) {
        // The method names differ from the resource names; this one reads "editextbg".
        return getId(context, "editextbg", "drawable");
    }

    public static int drawable_button_blue(Context context) {
        return getId(context, "edittextbtn", "drawable");
    }

    public static int string_complete(Context context) {
        return getId(context, "complete", "string");
    }

    public static int string_unsupport_emoji(Context context) {
        return getId(context, "unsupport_emoji", "string");
    }
}
