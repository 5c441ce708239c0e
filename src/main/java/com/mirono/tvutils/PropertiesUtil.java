/*
 * Loads a properties file from the app assets and answers key lookups with a caller-given default.
 * The Properties object is static, so every instance reads whichever file was loaded last.
 */
package com.mirono.tvutils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
	private static Properties prop;

	public PropertiesUtil(Context context, String fileName) {
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			// If open throws, prop keeps its earlier value, which is null before the first load,
			// and lookups then return defaults.
			prop = new Properties();
			prop.load(is);
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	public String getProperty(String key, String defaultValue) {
		if (prop != null) {
			return prop.getProperty(key, defaultValue);
		} else {
			// With nothing loaded, this returns defaultValue.
			return defaultValue;
		}

	}
}
