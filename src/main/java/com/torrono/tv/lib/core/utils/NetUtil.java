/*
 * Reads the device's MAC address from the kernel's network interface files and checks whether a
 * network connection is up. getMacAddress tries the eth0 address first and falls back to wlan0,
 * both read through getMacAddressByCMD.
 */
package com.torrono.tv.lib.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class NetUtil {
    /**
     * Returns the address in upper case with its colons kept, e.g. "aa:bb:cc:dd:ee:ff" becomes
     * "AA:BB:CC:DD:EE:FF", or null when neither interface yields a line.
     */
    public static String getMacAddress() {
        String mac = getEthernetMacAddress();
        if (TextUtils.isEmpty(mac)) {
            mac = getWifiMacAddress();
        }

        if (!TextUtils.isEmpty(mac)) {
            mac = mac.toUpperCase();
        } else {
            return null;
        }

        return mac;
    }

    @SuppressWarnings("unused")
    public static String getEthernetMacAddress() {
        return getMacAddressByCMD("cat sys/class/net/eth0/address");
    }

    @SuppressWarnings("unused")
    public static String getWifiMacAddress() {
        return getMacAddressByCMD("cat /sys/class/net/wlan0/address");
    }

    /**
     * Runs the command without a shell and returns its first output line, trimmed; returns null
     * when the command prints nothing or throws IOException. The process is destroyed whenever it
     * was started.
     */
    private static String getMacAddressByCMD(String cmd) {
        String result = null;
        String line = "";
        Process pp = null;
        try {
            pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            LineNumberReader input = new LineNumberReader(ir);

            while (line != null) {
                line = input.readLine();
                if (line != null) {
                    result = line.trim();
                    break;
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pp != null) {
                try {
                    pp.getInputStream().close();
                } catch (IOException ignored) {
                }
                pp.destroy();
            }
        }

        return result;
    }

    /**
     * False for a null context, or when there is no active network or it is not connected.
     */
    public static boolean checkNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        } else {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                return true;
            }
        }
        return false;
    }

}
