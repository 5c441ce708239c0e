/*
 * Finds a MAC address for the device as text, trying the eth0 interface before Wi-Fi. Each
 * interface has two sources: the java.net interface list (or WifiManager for Wi-Fi) first, then
 * the first line printed by a shell command that reads the interface's address file.
 * checkMacValidity screens every candidate, so empty strings and the fixed value 02:00:00:00:00:00
 * fall through to the next source. Every public method returns an empty string, never null, when
 * no source yields a valid address.
 */
package com.torrono.ott.lib.log.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacAddressUtils {

    /**
     * 获取当前的MAC地址
     * 优先获取以太网的MAC，其次获取wifi网络的MAC
     *
     * @param context context
     * @return MAC地址
     */
    public static String getMacAddress(Context context) {
        // Ethernet wins whenever it yields a valid address; Wi-Fi is only queried otherwise.
        String macAddress = getEthernetMacAddress();
        if (!checkMacValidity(macAddress)) {
            macAddress = getWifiMacAddress(context);
        }

        if (checkMacValidity(macAddress)) {
            // convertToMac emits lower-case hex, so upper-casing gives one form whichever source
            // answered, e.g. 00:1a:ff becomes 00:1A:FF.
            return macAddress.toUpperCase();
        } else {
            return "";
        }
    }

    private static boolean checkMacValidity(String macAddress) {
        // Null and empty both count as invalid, and the placeholder comparison ignores case, so
        // command output in either case is rejected.
        if (TextUtils.isEmpty(macAddress) || "02:00:00:00:00:00".equalsIgnoreCase(macAddress)) {
            return false;
        }

        return true;
    }

    //====================================Ethernet Mac Start=====================================

    /**
     * 获取以太网的Mac地址
     *
     * @return 以太网的Mac地址
     */
    public static String getEthernetMacAddress() {
        String macAddress = getEthernetMacAddressByNetworkInfo();
        if (!checkMacValidity(macAddress)) {
            macAddress = getEthernetMacAddressByCMD();
        }
        if (checkMacValidity(macAddress)) {
            return macAddress;
        } else {
            return "";
        }
    }

    /**
     * 通过获取cmd命令的输出，获取Eth0的Mac地址
     *
     * @return Eth0的Mac地址
     */
    private static String getEthernetMacAddressByCMD() {
        return getMacAddressByCMD("cat sys/class/net/eth0/address");
    }

    /**
     * Runs the command and takes the first line of its output, trimmed; returns null if the
     * command prints nothing or exec or reading throws IOException.
     */
    private static String getMacAddressByCMD(String cmd) {
        String str = "";
        String macSerial = null;
        Process pp = null;
        LineNumberReader input = null;
        try {
            pp = Runtime.getRuntime().exec(cmd);
            InputStreamReader ir = new InputStreamReader(pp.getInputStream());
            input = new LineNumberReader(ir);

            // str starts as the empty string only so the loop is entered; it ends at the first
            // non-null line or when readLine returns null at end of output.
            for (; null != str; ) {
                str = input.readLine();
                if (str != null) {
                    macSerial = str.trim();// 去空格
                    break;
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            // Closing the reader and destroying the process in finally releases both even when
            // reading fails or stops after one line.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (pp != null) {
                pp.destroy();
            }
        }
        return macSerial;
    }

    private static String getEthernetMacAddressByNetworkInfo() {
        String macAdress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                String displayName = intf.getDisplayName();
                // Stops at the first interface whose display name is eth0; if none exists the
                // method returns null.
                if (null != displayName && displayName.equals("eth0")) {
                    macAdress = convertToMac(intf.getHardwareAddress());
                    // convertToMac returns an empty string for a missing hardware address, so
                    // macAdress is non-null here; a leading "0:" group is padded to "00:".
                    if (macAdress.startsWith("0:")) {
                        macAdress = "0" + macAdress;
                    }
                    break;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }

        return macAdress;
    }

    /**
     * Formats each byte as two lower-case hex digits joined by colons. Bytes 0 to 15 get a leading
     * zero, e.g. 10 gives 0a; negative bytes are shifted by 256, e.g. -1 gives 255, printed ff; so
     * {0, 26, -1} becomes 00:1a:ff. A null array gives an empty string.
     */
    private static String convertToMac(byte[] Mac) {
        StringBuilder sb = new StringBuilder();
        if (Mac == null) {
            return "";
        }
        for (int i = 0; i < Mac.length; i++) {
            if (Mac[i] < 0x10 && Mac[i] >= 0) {
                sb.append("0" + Integer.toHexString(Mac[i]));
            } else if (Mac[i] >= 0x10) {
                sb.append(Integer.toHexString(Mac[i]));
            } else {
                sb.append(Integer.toHexString(Mac[i] + 256));
            }
            if (i != Mac.length - 1) {
                sb.append(":");
            }
        }
        return sb.toString();
    }

    //=====================================Ethernet Mac End======================================

    //====================================WIFI Mac Start=====================================

    /**
     * 获取wifi网络的MAC地址
     *
     * @param context context
     * @return Wifi网络的MAC地址
     */
    public static String getWifiMacAddress(Context context) {
        // Same two-step fallback as the Ethernet path, but on wlan0: WifiManager first, then the
        // address file.
        String macAddress = getWifiMacAddressByNetworkInfo(context);
        if (!checkMacValidity(macAddress)) {
            macAddress = getWifiMacAddressByCMD();
        }
        if (checkMacValidity(macAddress)) {
            return macAddress;
        } else {
            return "";
        }
    }

    /**
     * 通过获取cmd命令的输出，获取wlan0的Mac地址
     *
     * @return wlan0的Mac地址
     */
    private static String getWifiMacAddressByCMD() {
        return getMacAddressByCMD("cat /sys/class/net/wlan0/address");
    }

    private static String getWifiMacAddressByNetworkInfo(Context context) {
        // The service is fetched through the application context; whatever address it reports is
        // screened by checkMacValidity in the caller.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        return info.getMacAddress();
    }
    //====================================WIFI Mac End=====================================
}
