/*
 * Holds static logging switches: the six level methods write to android.util.Log only while DEBUG
 * is true, its default, and TRACK_LOG, false by default, gates the log-file methods and is what
 * LogTracker reads through shouldTrackLog.
 */
package com.torrono.tv.lib.plugin.log;

import android.util.Log;

public class Logger {
	private static boolean DEBUG = true;
	private static boolean TRACK_LOG = false;
	
	private static long mNativePtr = -1;
	
	public static void init(String logPath) {
		if (!TRACK_LOG) return;
	}
	
	public static void writeLog(String logLine) {
		if (!TRACK_LOG) return;
	}
	
	/**
	 * Returns "log unavailable" whether or not tracking is on.
	 */
	public static String readLog() {
		if (!TRACK_LOG) return "log unavailable";
		return "log unavailable";
	}
	
	public static void clear() {
		if (!TRACK_LOG) return;
	}
	
	/**
	 * Turning this off silences i, d, e, wtf, w and v alike, including the Logger.e status
	 * messages other classes print.
	 */
	public static void setDebug(boolean isDebug) {
		DEBUG = isDebug;
	}
	
	public static void setTrackLog(boolean trackLog) {
		TRACK_LOG = trackLog;
	}
	
	public static boolean shouldTrackLog() {
		return TRACK_LOG;
	}
	
	public static void i(String tag, String log) {
		if (DEBUG) {
			Log.i(tag, log);
		}
	}
	
	public static void d(String tag, String log) {
		if (DEBUG) {
			Log.d(tag, log);
		}
	}
	
	public static void e(String tag, String log) {
		if (DEBUG) {
			Log.e(tag, log);
		}
	}
	
	public static void wtf(String tag, String log) {
		if (DEBUG) {
			Log.wtf(tag, log);
		}
	}
	
	public static void w(String tag, String log) {
		if (DEBUG) {
			Log.w(tag, log);
		}
	}
	
	public static void v(String tag, String log) {
		if (DEBUG) {
			Log.v(tag, log);
		}
	}
}
