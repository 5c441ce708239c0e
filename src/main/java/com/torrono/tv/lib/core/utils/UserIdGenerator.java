/*
 * Builds a user ID from a channel code: a code mapped to CHANNEL_XXX gets an empty ID, and every
 * other code gets the device MAC address with colons stripped and letters upper-cased, trying the
 * eth0 interface before wlan0. Each address is read by running cat on the interface's address file
 * and keeping the first output line.
 */
package com.torrono.tv.lib.core.utils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

/**
 * 根据渠道号生成 userId，默认使用 mac 地址
 */
public class UserIdGenerator {

    /**
     * 渠道号枚举，未匹配的渠道号归为 CHANNEL_OTHERS
     */
    public enum ChannelCodeEnum {
        CHANNEL_OTHERS("others"),
        CHANNEL_XXX("xxx");
        private String channelCode;
        ChannelCodeEnum(String channelCode) {
            this.channelCode = channelCode;
        }
        /**
         * Compares with equals on the stored code, so a null or unknown channelCode, or one that
         * differs only in case, returns CHANNEL_OTHERS.
         */
        public static ChannelCodeEnum fromCode(String channelCode) {
            for(ChannelCodeEnum cce: ChannelCodeEnum.values()) {
                if(cce.channelCode.equals(channelCode)) {
                    return cce;
                }
            }
            return CHANNEL_OTHERS;
        }

    }

    public static String generateUserId(String channelCode) {
        String mac = "";
        ChannelCodeEnum channelCodeEnum = ChannelCodeEnum.fromCode(channelCode);
        switch (channelCodeEnum) {
            // This channel leaves mac at its initial empty string, so the returned ID is "".
            case CHANNEL_XXX:
                break;
            default:
                mac = getMacAddressAsDefaultUserId();
                break;
        }
        return mac;
    }

    /**
     * Returns the first output line trimmed, or null when there is no output or an IOException
     * occurs; the process is destroyed whenever it was started.
     */
    public static String getEthernetMacAddress() {
        String result = null;
        String cmd = "cat sys/class/net/eth0/address";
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
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }

        return result;
    }

    /**
     * Same steps as getEthernetMacAddress, reading the wlan0 address instead.
     */
    public static String getWifiMacAddress() {
        String result = null;
        String cmd = "cat /sys/class/net/wlan0/address";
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
            input.close();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (pp != null) {
                pp.destroy();
            }
        }

        return result;
    }

    /**
     * Example: an eth0 address "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". The ethernet command
     * runs twice, once for the check and once for the value; if both interfaces yield nothing the
     * result is "".
     */
    public static String getMacAddressAsDefaultUserId() {
        String macId;
        if (!TextUtils.isEmpty(getEthernetMacAddress())) {
            macId = getEthernetMacAddress().replaceAll(":", "").toUpperCase();
        } else {
            String wifiMac = getWifiMacAddress();
            macId = TextUtils.isEmpty(wifiMac) ? "" : wifiMac.replaceAll(":", "").toUpperCase();
        }
        return macId;
    }
}
