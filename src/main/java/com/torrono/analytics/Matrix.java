package com.torrono.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.torrono.ott.lib.log.utils.MacAddressUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Device and app facts for the game SDK: the Wi-Fi address that the LAN servers bind and the QR
 * codes carry, the MAC that names the user, package and version, images from the server, and
 * leaving the game. Needs LTGameAgent.init first.
 */
public class Matrix {

    public static String getWirelseeIp() {
        WifiManager wifiManager = (WifiManager) LTGameAgent.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wifiManager.getConnectionInfo().getIpAddress();
        return String.format("%d.%d.%d.%d", ip & 0xff, (ip >> 8) & 0xff, (ip >> 16) & 0xff, (ip >> 24) & 0xff);
    }

    public static String getMacAddress() {
        return MacAddressUtils.getMacAddress(LTGameAgent.context);
    }

    /** The image at url, or null when it can't be had. */
    public static Bitmap getHttpBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static Map<String, Object> Device(Context context) {
        PackageInfo info = getPackageInfo(context);
        Map<String, Object> device = new HashMap<String, Object>();
        device.put("packageName", context.getPackageName());
        device.put("versionName", info.versionName);
        device.put("versionCode", info.versionCode);
        device.put("model", Build.MODEL);
        device.put("brand", Build.BRAND);
        device.put("sdkVersion", Build.VERSION.SDK_INT);
        device.put("mac", getMacAddress());
        return device;
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** Closes the game and ends its process. */
    public static void exitApk() {
        LTGameAgent.context.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
