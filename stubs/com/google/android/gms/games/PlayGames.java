/*
 * Stand-in for PlayGames of Google Play Games Services v2, which is not served.
 * Hands out the sign-in stand-in for an activity.
 */
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {
    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient(activity);
    }
}
