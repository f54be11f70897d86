/*
 * Robolectric shadow that replaces JniProxy's native engine calls with recorders. Each call
 * appends one string to the shared calls list, so tests can check which engine events fired and in
 * what order.
 */
package com.obnetor.framework;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test shadow: records the engine calls that reach JniProxy. */
@Implements(JniProxy.class)
public class ShadowJniProxy {
    /**
     * Copy-on-write, so tests can iterate it while other threads append; nothing here clears it.
     */
    static final List<String> calls = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void nativeOnObbMount(String path) { calls.add("obb " + path); }

    @Implementation
    protected static void nativeOnStart() { calls.add("start"); }

    @Implementation
    protected static void nativeOnStop() { calls.add("stop"); }

    @Implementation
    protected static void nativeOnOrientChanged(int o) { calls.add("orient" + o); }

    @Implementation
    protected static void nativeOnBackPress() { calls.add("back"); }

    @Implementation
    protected static void nativeOnTrimMemory() { calls.add("trim"); }

    /**
     * The parts are joined with no separator: id 3, text ab and ok true record 3abtrue.
     */
    @Implementation
    protected static void nativeOnEditTextDialogResult(int id, String text, boolean ok) { calls.add(id + text + ok); }
}
