// Stand-in for the Mirono EPG SDK's local store, which can't be had here: keeps values in the
// app's shared preferences.
package com.mirono.tvutils;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalManager {
	private static LocalManager instance = new LocalManager();
	private SharedPreferences prefs = null;

	private LocalManager() {
	}

	public static LocalManager GetInstance() {
		return instance;
	}

	public void init(Context context) {
		prefs = context.getSharedPreferences("mirono_local", Context.MODE_PRIVATE);
	}

	public String getLocal(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	public void saveLocal(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}
}
