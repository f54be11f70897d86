/*
 * Callback that receives the collected WUA info as a map from string keys to string values.
 */
package com.gamesec;

import java.util.HashMap;

public interface IWUAInfoInitListener
{
    void onWUAInfoInitFinished(HashMap<String, String> map);
}
