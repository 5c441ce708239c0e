/*
 * Runs logcat on a single background thread and hands each output line to Logger.writeLog while
 * tracking is on. startTrack sets the volatile flag and starts the thread; stopTrack clears it and
 * joins, so the caller waits until the read loop ends and the logcat process is destroyed.
 */
package com.torrono.tv.lib.plugin.log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * 用于需要跟踪plugin log的地方；
 * <p>
 * 启动Logger中的跟踪：
 * 除了启动跟踪外，其他时候可不用关注
 * <p>
 */
public class LogTracker extends Thread {
	/**
	 * Created lazily with double-checked locking; run clears it after a normal finish so the next
	 * getInstance returns a new thread, since a Thread can be started only once.
	 */
	private static volatile LogTracker INSTANCE;
	private volatile boolean flag = false;
	
	private LogTracker() {
	}
	
	public static LogTracker getInstance() {
		if (INSTANCE == null) {
			synchronized (LogTracker.class) {
				if (INSTANCE == null) {
					INSTANCE = new LogTracker();
				}
			}
		}
		return INSTANCE;
	}
	
	@Override
	public void run() {
		super.run();
		try {
            // Clears the existing log buffer first, so only lines written after tracking starts
            // are read.
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
            java.lang.Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time"});
			InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
			BufferedReader reader = new BufferedReader(inputStreamReader);
			try {
				String str = null;
				// The flag is checked before each read, so after stopTrack the loop ends once the
				// next line arrives or the stream ends.
				while (flag && (str = reader.readLine()) != null) {
					Logger.writeLog(str + "\n\r");
				}
			} finally {
				// The logcat child process is ended along with its readers, also after a read error.
				process.destroy();
				if (inputStreamReader != null) {
					inputStreamReader.close();
				}
				if (reader != null) {
					reader.close();
				}
			}
			flag = false;
			//用过后置空
			INSTANCE = null;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 启动跟踪Plugin.Log
	 */
	public void startTrack() {
		Logger.e("LogTrack", "startTrack shouldTrackLog：" + Logger.shouldTrackLog());
		// Tracking starts only when Logger.shouldTrackLog() is true; stopTrack uses the same
		// check, so changing it between the two calls decides whether join happens.
		if (Logger.shouldTrackLog()) {
			flag = true;
			start();
		}
	}
	
	/**
	 * 停止跟踪Plugin.Log
	 */
	public void stopTrack() {
		Logger.e("LogTrack", "stopTrack shouldTrackLog：" + Logger.shouldTrackLog());
		if (Logger.shouldTrackLog()) {
			flag = false;
			try {
				join();
				Logger.e("LogTrack", "stopTrack finished");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
