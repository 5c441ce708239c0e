// Stand-in for the Ju game SDK's statistics reporter, which can't be had here: the statistics
// server can't be reached, so each report is logged.
package com.ju.component.rights.gamesdk.util;

import android.util.Log;

import java.util.HashMap;

public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public void report(HashMap<String, String> event) {
        Log.i("GameSdkStats", event.toString());
    }
}
