/*
 * Stand-in for GamesSignInClient of Google Play Games Services v2, which is not served.
 * A plain sign-in stand-in on the real play-services-tasks Tasks: the player is signed out until
 * signIn() (the state is kept in SharedPreferences, as the device account would keep it), and
 * requestServerSideAccess fails while signed out, otherwise gives a new code each time.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class GamesSignInClient {
    private static final String PREFS = "playgames_standin";
    private static final String KEY_SIGNED_IN = "signed_in";
    private final SharedPreferences prefs;

    GamesSignInClient(Activity activity) {
        prefs = activity.getApplicationContext().getSharedPreferences(PREFS, Activity.MODE_PRIVATE);
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(prefs.getBoolean(KEY_SIGNED_IN, false)));
    }

    public Task<AuthenticationResult> signIn() {
        prefs.edit().putBoolean(KEY_SIGNED_IN, true).commit();
        return Tasks.forResult(new AuthenticationResult(true));
    }

    /**
     * serverClientId and forceRefreshToken are ignored, and any signed-in call gets a random UUID;
     * Play Games instead issues a code for the server named by serverClientId.
     */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (!prefs.getBoolean(KEY_SIGNED_IN, false)) {
            return Tasks.forException(new IllegalStateException("not signed in"));
        }
        return Tasks.forResult(UUID.randomUUID().toString());
    }
}
