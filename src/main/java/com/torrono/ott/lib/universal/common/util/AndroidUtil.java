/*
 * Static Android helpers covering several areas: string SharedPreferences access, app version
 * lookup, network and telephony queries, screen metrics, choosing a writable storage directory,
 * mapping a play URL to a local TS file, reading asset text, and reading MAC addresses. The only
 * shared state is the static screen width and height cache, which the readCache variants of the
 * screen getters fill and reuse. getExternalDirPath works through a chain of candidate directories
 * and relies on canCreateNewFile, which proves a directory is writable by actually creating and
 * deleting a probe file in it.
 */
package com.torrono.ott.lib.universal.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

@SuppressWarnings("All")
public class AndroidUtil {

	/**
	 * Returns null, not defValue, when context, name or key is null. Otherwise it returns the
	 * stored string, or defValue if the key is absent.
	 */
	public static String readPreference(Context context, String name, String key, String defValue) {

		if (key == null || context == null || name == null)
			return null;

		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.getString(key, defValue);
	}

	public static void writePreference(Context context, String name, String key, String value) {

		// commit writes synchronously and blocks the caller until the value is stored; its boolean
		// result is ignored.
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void removePreference(Context context, String name, String key) {

		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key);
		editor.commit();
	}

	/**
	 * 返回当前程序版本名
     */
	public static String getVersionName(Context context) {
		// "1.0.0" is returned only when the app's own package cannot be found.
		String versionName = "1.0.0";
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * 返回当前程序版本号
     */
	public static int getVersionCode(Context context) {
		// Falls back to 1 when the package lookup fails.
		int versionCode = 1;
		PackageManager manager = context.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
			versionCode = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 检测网络是否可用
     */
	public static boolean isNetOn(Context context) {
		boolean netstatus = false;
		ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi and mobile network types are queried. A connection of any other type,
		// such as ethernet, leaves the result false.
		NetworkInfo wifiNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileNetInfo = cwjManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if ((wifiNetInfo != null && wifiNetInfo.isConnected()) || (mobileNetInfo != null && mobileNetInfo.isConnected())) {
			return true;
		}
		return netstatus;
	}

	public static boolean isNetMobile(Context context) {
		ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectMgr == null) {
			return false;
		}
		// Returns false when there is no active network at all.
		NetworkInfo info = connectMgr.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		String type = info.getTypeName();
		// Any active network whose type name is not "WIFI" (ignoring case) counts as mobile,
		// including ethernet.
		if (type.equalsIgnoreCase("WIFI")) {
			return false;
		}
		return true;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connect.getActiveNetworkInfo();

		// Only the currently active network is checked, so a connected Wi-Fi that is not the
		// active network gives false.
		return (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) ? true : false;
	}

	public static String getImsi(Context context) {
		TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tmanager.getSubscriberId();
	}

	public static String getPhoneNumber(Context context) {

		TelephonyManager tmanager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tmanager.getLine1Number();
	}

	/**
	 * Return the display size of the Monitor
     */
	public static int[] getScreenDisplay(Activity activity) {
		// res[0] is the width and res[1] is the height, both in pixels.
		int[] res = new int[2];

		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		res[0] = dm.widthPixels;
		res[1] = dm.heightPixels;

		return res;
	}

	/**
	 * A width of 0 means it has not been read yet. The value is shared by every caller and every
	 * Activity until a readCache=false call refreshes it.
	 */
	private static int screenWidth = 0;
	public static int getScreenWidth(Activity activity) {
		return getScreenWidth(activity, true);
	}

	private static int screenHeight = 0;
	public static int getScreenHeight(Activity activity) {
		return getScreenHeight(activity, true);
	}

	public static int getScreenWidth(Activity activity, boolean readCache) {
		// Once cached, the value is returned even after a rotation changes the real width; pass
		// readCache=false to measure again and update the cache.
		if (screenWidth > 0 && readCache) {
			return screenWidth;
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		return screenWidth;
	}

	public static int getScreenHeight(Activity activity, boolean readCache) {
		// Same caching rule as getScreenWidth: 0 means not yet read, and readCache=false forces a
		// fresh measurement.
		if (screenHeight > 0 && readCache) {
			return screenHeight;
		}
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		return screenHeight;
	}

	public static float getScreenDensity(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	public static String getExternalDirPath(Context context) {
		// This default is returned only when context is null.
		String result = "mnt/sdcard/";
		if (context != null) {
			// 依次尝试各候选目录，上一个候选目录在下一步中验证是否可写
			File extSro = new File("mnt/sdcard/");
			File tmp = null;
			if (extSro != null && extSro.exists()) {
				if (!canCreateNewFile(extSro)) {
					extSro = null;
				}
			} else {
				extSro = new File("/data/data/" + context.getPackageName() + "/Cache/");
			}

			if (extSro != null && extSro.exists()) {
				if (!canCreateNewFile(extSro)) {
					extSro = null;
				}
			} else {
				// This branch runs both when the candidate is null and when it does not exist, so
				// the public Downloads directory is tried next.
				extSro = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			}

			// From here on each step follows one pattern: if the candidate is null, take the next
			// directory unchecked; otherwise probe the current one and drop it if unwritable. A
			// directory that passes a probe is kept and probed again at each later step.
			if (extSro == null) {
				extSro = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
			} else if (!canCreateNewFile(extSro)) {
				extSro = null;
			}

			if (extSro == null) {
				extSro = context.getExternalCacheDir();
			} else if (!canCreateNewFile(extSro)) {
				extSro = null;
			}

			if (extSro == null) {
				extSro = Environment.getExternalStorageDirectory();
			} else if (!canCreateNewFile(extSro)) {
				extSro = null;
			}

			if (extSro == null) {
				extSro = Environment.getDownloadCacheDirectory();
			} else if (!canCreateNewFile(extSro)) {
				extSro = null;
			}

			if (extSro == null) {
				extSro = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
			} else if (!canCreateNewFile(extSro)) {
				extSro = null;
			}

			// Movies is the last candidate and is not probed. If the previous candidate fails its
			// final probe, tmp stays null.
			if (extSro == null) {
				tmp = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
			} else if (canCreateNewFile(extSro)) {
				tmp = extSro;
			}

			// For example, a writable /storage/x/Download becomes "/storage/x/Download/".
			if (tmp != null && tmp.exists()) {
				result = tmp.getAbsolutePath();
				if (!result.endsWith("/")) {
					result += "/";
				}
			} else {
				// When no candidate exists, the result is external storage root +
				// "Android/data/<package>/cache/". Whether that directory exists is not checked.
				result = Environment.getExternalStorageDirectory().getAbsolutePath();
				if (result != null && !result.endsWith("/")) {
					result += "/";
				}
				result += "Android/data/" + context.getPackageName() + "/cache" + File.separator;
			}
		}
		return result;
	}

	/**
	 * 验证文件夹是否能写成功文件，来证实是否有写权限
     */
	private static boolean canCreateNewFile(File dir) {
		if (dir != null) {
			// The results of these permission changes are ignored; only the probe write decides
			// the outcome.
			dir.setWritable(true);
			dir.setReadable(true);
			String path = dir.getAbsolutePath();
			if (path.endsWith("/")) {
				path += "ott_911_test.txt";
			} else {
				path += "/ott_911_test.txt";
			}

			File tmp = new File(path);
			try {
				tmp.createNewFile();
				if (tmp.exists()) {
					tmp.delete();
					return true;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * 播放url转换实时播放本地TS文件播放url。
	 * 
	 * @param playurl
	 *            当前播放url
	 * @param tsPath
	 *            本地TS文件目录
	 * @return String 可播放的url链接
     */
	public static String getRelocatedPlayUrl(String playurl, String tsPath) {
		if (playurl == null || tsPath == null) {
			return playurl;
		}

		File tsFile = new File(tsPath);
		if (tsFile == null || !tsFile.exists()){
			return playurl;
		} 

		int index = playurl.lastIndexOf('/');

		if (index != -1) {
			// Everything after the last '/' is compared, including any query string, so "a.ts?x=1"
			// only matches a file with exactly that name.
			final String tailName = playurl.substring(index + 1);
			String[] tsChild = tsFile.list(new FilenameFilter() {
				public boolean accept(File dir, String filename) {
					if (filename == null) {
						return false;
					}
					if (filename.equalsIgnoreCase(tailName)) {
						return true;
					}
					return false;
				}
			});

			// If several names match, the first one in File.list order is used.
			if (tsChild != null && tsChild.length > 0) {
				if (tsPath.endsWith("/")) {
					playurl = tsPath + tsChild[0];
				} else {
					playurl = tsPath + "/" + tsChild[0];
				}
			}
		}

		return playurl;
	}

	/**
	 * 获取机顶盒中空间大小，单位字节
     */
	private static long getEnvironmentSize(){
	    File path = Environment.getDataDirectory();
	    StatFs stat = new StatFs(path.getPath());
	    long blockSize = stat.getBlockSize();
	    // getBlockCount is the partition's total block count, so the product is the total size of
	    // the data partition in bytes.
	    long availableBlocks = stat.getBlockCount();
	    return availableBlocks * blockSize;
	}

	/**
	 * 读取assets目录的指定文件内容
	 */
	public static String loadAssetText(Resources res, String assetsFile) {
	    // 使用当前应用程序包的资源对象
	    AssetManager am = res.getAssets();

	    String result = null;
		// Lines are joined with "\n", so CRLF endings are normalised and a trailing newline is
		// always added.
		StringBuffer buf = new StringBuffer();
		InputStream is = null;
	    try {
			is=am.open(assetsFile);
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(isr);
			String line = null;
			while ((line = reader.readLine()) != null) {
				buf.append(line+"\n");
			}
	    } catch (IOException e) {
			// A read failure clears the buffer, so the method returns "" rather than null.
			buf.setLength(0);
	    } finally {
			// Closing the underlying asset stream is enough; the readers wrapping it hold no
			// separate resource.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
	    }
		result = buf.toString();
	    return result;
	}

	/**
	 * 获取wifi的mac地址
	 */
	public static String getWifiMacAddr(Context context) {
		String macAddr = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// Returns whatever WifiInfo reports; no formatting is applied.
		macAddr = info.getMacAddress();
		return macAddr;
	}

	/**
	 * 获取有线网的mac地址
     */
	public static String getEthernetMacAddr() {
		String macAddr = null;
		try {
			// Returns on the first interface whose display name equals "eth0" exactly. Returns
			// null if there is none, if it has no hardware address, or if listing the interfaces
			// throws.
			for (Enumeration<NetworkInterface> NetworkInteres = NetworkInterface.getNetworkInterfaces(); NetworkInteres.hasMoreElements();) {
				NetworkInterface networkInterface = NetworkInteres.nextElement();
				String displayName = networkInterface.getDisplayName();
				if(displayName!=null&&displayName.equals("eth0")){
					macAddr = convertToMac(networkInterface.getHardwareAddress());
					if(macAddr!=null&&macAddr.startsWith("0:")) macAddr = "0" +macAddr;
					return macAddr;
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return macAddr;
	}

	/**
	 * 将byte[]转成mac
	 */
	private static String convertToMac(byte[] mac) {
		// Formats each byte as two lowercase hex digits separated by ':'. For example, {0x0A,
		// 0x1B, -1} gives "0a:1b:ff". An empty array gives "".
		if (mac == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		int len = mac.length;
		for (int i = 0; i < len; i++) {
			byte b = mac[i];
			if(b>=0&&b<16){
				sb.append("0"+Integer.toHexString(b));
			}else if(b>=16){
				sb.append(Integer.toHexString(b));
			}else{
				// Negative bytes are shifted into 128..255: -1 becomes 255, which is "ff".
				sb.append(Integer.toHexString(256+b));
			}
			if (i != len - 1) {
				sb.append(":");
			}
		}
		return sb.toString();
	}
}
