/*
 * Static helpers that each make one platform call, a constructor, a method call or a field write,
 * and return its result unchanged. Every such call is one that older Android API levels lack; the
 * two placeholder methods have empty bodies.
 */
package cn.melbenex.sdk.internal.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.media.session.MediaSessionManager;
import android.security.keystore.KeyGenParameterSpec;
import android.view.WindowManager;

import com.torbenix.fenvevio.push.LocalNotificationProgressService;

public final class ExternalSyntheticApiModelOutline0 {
    public static void placeholder() {
    }

    public static NotificationChannel newNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static void placeholderOne() {
    }

    public static MediaSessionManager.RemoteUserInfo newRemoteUserInfo(String str, int i, int i2) {
        return new MediaSessionManager.RemoteUserInfo(str, i, i2);
    }

    /**
     * Writes the field on the given LayoutParams object in place, so the change takes effect only
     * once the caller applies those params to a window.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int i) {
        layoutParams.layoutInDisplayCutoutMode = i;
    }

    /**
     * The int is a flags value for Service.stopForeground(int), not a boolean.
     */
    public static void stopForeground(LocalNotificationProgressService localNotificationProgressService, int i) {
        localNotificationProgressService.stopForeground(i);
    }

    public static Notification.DecoratedMediaCustomViewStyle newDecoratedMediaCustomViewStyle() {
        return new Notification.DecoratedMediaCustomViewStyle();
    }

    /**
     * The int is the bitmask of key purposes and the string is the key alias.
     */
    public static KeyGenParameterSpec.Builder newKeyGenParameterSpecBuilder(String str, int i) {
        return new KeyGenParameterSpec.Builder(str, i);
    }
}
