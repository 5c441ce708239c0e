/*
 * Loads the vooletoken native library at class load and keeps the application instance in a static
 * field.
 */
package com.mirono.tvutils;

import android.app.Application;

public class BaseApplication extends Application {
	private static BaseApplication instance;
	static {
		System.loadLibrary("vooletoken");
	}
	public BaseApplication() {
		instance = this;
	}

}
