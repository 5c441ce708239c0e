/*
 * Reads the "welcome_screen" object from a JSON config on a background thread and saves its
 * display window and a locally downloaded image in the "welcome_screen_pref" preferences.
 * checkFile turns startTime and endTime into epoch milliseconds. It then asks checkImage for an
 * image path. checkImage compares a key derived from the image URL with the stored key, and calls
 * download only when they differ. Once a new copy is saved, checkImage deletes the previously
 * stored file. The image_key and image_path preferences carry state between runs, and both are
 * written only when a fresh download returned a path.
 */
package com.torrono.ott.lib.universal.common.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.torrono.ott.lib.universal.common.util.AppUtil;
import com.torrono.ott.lib.universal.common.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeScreenManager {

	public static final String WELCOME_SCREEN_PREF = "welcome_screen_pref";
	/**
	 * Returns at once, because parsing, network access and the preference commit all run in
	 * doInBackground. A JSONException or ParseException is printed and skips the commit, so a bad
	 * date discards every value from that run.
	 */
	public static void checkFile(final Context context, final String json) {

		new AsyncTask<Void, Void, Void>() {
			
			@Override
			protected Void doInBackground(Void...params) {
				
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject welcomeScreenJson = jsonObject.optJSONObject("welcome_screen");
					if (welcomeScreenJson == null) {
						// With no welcome_screen object, the stored preferences stay exactly as
						// they were.
						return null;
					}
					SharedPreferences preferences = null;
					SharedPreferences.Editor editor = null;
					preferences = context.getSharedPreferences(WELCOME_SCREEN_PREF, Context.MODE_PRIVATE);
					editor = preferences.edit();

					// Times must match the pattern exactly, with a space between date and time.
					// They are read in the device's default time zone before conversion to
					// milliseconds.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String beginTime = welcomeScreenJson.optString("startTime");
					String endTime = welcomeScreenJson.optString("endTime");
					// optString returns an empty string for a missing key, so an absent startTime
					// or endTime leaves the earlier stored value in place.
					if (!TextUtils.isEmpty(beginTime)) {
						editor.putLong("begin_time", sdf.parse(beginTime).getTime());
					}
					if (!TextUtils.isEmpty(endTime)) {
						editor.putLong("end_time", sdf.parse(endTime).getTime());
					}

					String imageUrl = welcomeScreenJson.optString("imgUrl");
					// A null path means either the image is unchanged or the download failed. In
					// both cases the old key and path are kept, so a failed image is attempted
					// again on the next call.
					String imagePath = checkImage(context, imageUrl);
					if (!TextUtils.isEmpty(imagePath)) {
						editor.putString("image_key", AppUtil.getMD5(imageUrl));
						editor.putString("image_path", imagePath);
					}
					editor.commit();
				} catch (JSONException | ParseException e) {
					e.printStackTrace();
				}

				return null;
			}
		}.execute();
	}

	/**
	 * Returns the absolute path of a newly downloaded image, or null when nothing new was saved.
	 */
	private static String checkImage(Context context, String url) {
		SharedPreferences preferences = context.getSharedPreferences(WELCOME_SCREEN_PREF, Context.MODE_PRIVATE);
		String imageKey = AppUtil.getMD5(url);
		if (imageKey == null) {
			return null;
		}
		// A key equal to the stored one means this URL's image is already on disk, so no request
		// is made.
		if (imageKey.equals(preferences.getString("image_key", null))) {
			return null;
		}

		String oldImagePath = preferences.getString("image_path", null);
		String dir = BaseConfig.WELCOME_IMAGE_DIR;
		String name = imageKey;
		String imagePath = download(url, dir, name);
		// The old file is removed only after the new download succeeded under a different path. If
		// the download fails, the previously shown image survives.
		if (imagePath != null && !TextUtils.isEmpty(oldImagePath) && !oldImagePath.equals(imagePath)) {
			File oldFile = new File(oldImagePath);
			if (oldFile.isFile()) {
				oldFile.delete();
			}
		}
		return imagePath;
	}

	/**
	 * Streams the URL's body into dir/name and returns its absolute path. It returns null for an
	 * empty url or dir, or on any I/O failure.
	 */
	private static String download(String url, String dir, String name) {
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(dir)) {
			return null;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(dirFile, name);
		if (file.exists()) {
			file.delete();
		}
		FileOutputStream fos = null;
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			fos = new FileOutputStream(file);
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Connect and each read wait at most 2000 ms. A timeout surfaces as an IOException and
			// yields null.
			conn.setConnectTimeout(2000);
			conn.setReadTimeout(2000);
			conn.getContentLength();
			is = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
			fos.flush();
			fos.close();
			is.close();
			// The path is returned only after the whole stream was copied and both streams were
			// closed.
			return file.getAbsolutePath();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			FileUtil.closeQuietly(fos);
			FileUtil.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}

		return null;
	}
}
