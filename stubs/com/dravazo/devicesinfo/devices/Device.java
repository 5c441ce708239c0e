// Stand-in for the DravaZo device-facts SDK's device, which can't be had here. It reads the box's
// facts from Build, secure settings and the network interfaces; the device code is handed out by
// the operator's device centre, which can't be reached here, so asking for it fails.
package com.dravazo.devicesinfo.devices;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class Device {
    private String softwareVersion = "";
    private int versionCode;

    public void initDeviceInfo(Context context) {
        try {
            softwareVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            softwareVersion = "";
        }
    }

    public String getSN() {
        return Build.SERIAL;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getDeviceName() {
        return Build.DEVICE;
    }

    public String getHardwareVersion() {
        return Build.HARDWARE;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getMac() {
        return readMac("eth0");
    }

    public String getWlanMac() {
        return readMac("wlan0");
    }

    public String getDeviceCode() throws IOException {
        throw new IOException("device centre not reachable");
    }

    private static String readMac(String iface) {
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"));
            try {
                String line = reader.readLine();
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            return "";
        }
    }
}
