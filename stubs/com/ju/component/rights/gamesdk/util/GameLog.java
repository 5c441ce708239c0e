// Stand-in for the Ju game SDK's log, which can't be had here: joins the parts into one line.
package com.ju.component.rights.gamesdk.util;

import android.util.Log;

public class GameLog {
    public static void log(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        Log.i("GameSdk", sb.toString());
    }
}
